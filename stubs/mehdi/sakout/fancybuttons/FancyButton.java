package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the FancyButtons library's button, which no registry serves: a plain button that
 * shows the text set on it.
 */
public class FancyButton extends Button {
    /**
     * Ignores fb_ attributes the real FancyButton reads.
     */
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
