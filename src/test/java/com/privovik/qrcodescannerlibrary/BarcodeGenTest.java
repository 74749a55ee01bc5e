/*
 * Runs BarcodeGen under Robolectric. An empty field must give the error and no image. A typed
 * value must come back, both its format and its text, when the shown bitmap is decoded with
 * GeneratedActivityTest.decode.
 */
package com.privovik.qrcodescannerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeGenTest {

    @Test
    public void typedValueGivesACode128ThatDecodesBack() throws Exception {
        BarcodeGen activity = Robolectric.setupActivity(BarcodeGen.class);
        EditText input = activity.findViewById(R.id.barcode_input);
        ImageView image = activity.findViewById(R.id.barcode_image);

        // generate never reads its View, so null is passed.
        activity.generate(null);
        assertEquals("Please Enter Barcode Value!", input.getError().toString());
        // No bitmap was ever set, so the ImageView has no drawable.
        assertNull(image.getDrawable());

        input.setText("ABC-12345");
        activity.generate(null);
        com.google.zxing.Result result = GeneratedActivityTest.decode(image);
        assertEquals(BarcodeFormat.CODE_128, result.getBarcodeFormat());
        assertEquals("ABC-12345", result.getText());
    }
}
