/*
 * Exercises HomeActivity and the launch before it. The launcher intent must land on Splash, which
 * starts HomeActivity after about four seconds. The home cards must open the generators, and with
 * the camera permission, the scanner. A denied permission must lead to a request whose grant opens
 * the scanner. The rating dialog must first show on the twelfth resume.
 */
package com.privovik.qrcodescannerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.codemybrainsout.ratingdialog.RatingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Takes the next started intent off the queue and turns its class name into a Class. When
     * nothing was started, getNextStartedActivity gives null and this throws.
     */
    static Class<?> nextActivity(Activity activity) throws ClassNotFoundException {
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherShowsSplashThenHomeAfterFourSeconds() {
        // Gives the activity that the manifest marks as the launcher for this package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.privovik.qrcodescannerlibrary");
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        ImageView logo = splash.findViewById(R.id.imgLogo);
        assertNotNull(logo.getDrawable());
        // 200 is the raw layout width the logo is expected to have.
        assertEquals(200, logo.getLayoutParams().width);

        // The main looper is paused, so delayed work runs only as the clock is advanced. Nothing
        // is started at 3900 ms, and the next 100 ms reach 4000 ms, so the delay falls inside that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Splash finishes, so going back does not return to it.
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_start_scan_barcode).getVisibility());
    }

    @Test
    public void cardsOpenGeneratorsAndScanner() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.generate_qr_code).performClick();
        assertEquals(QrcodeGen.class, nextActivity(home));
        home.findViewById(R.id.generate_bar_code).performClick();
        assertEquals(BarcodeGen.class, nextActivity(home));

        // The permission is granted first; otherwise the click would take the permission-request
        // path that the next test covers.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.button_start_scan_barcode).performClick();
        assertEquals(BarcodeCaptureActivity.class, nextActivity(home));
    }

    @Test
    public void scanWithoutPermissionAsksAndAGrantOpensTheScanner() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(home.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.button_start_scan_barcode).performClick();
        assertEquals("Please Grant Camera Permission to use this features!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity. Taking it off the
        // queue here keeps the null check below about the denial alone.
        assertTrue(shadowOf(home).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));

        // Called directly to act as the system's reply to request code 1.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(BarcodeCaptureActivity.class, nextActivity(home));
    }

    @Test
    public void ratingShowsOnTwelfthResumeAndLowRatingLeadsToFeedback() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // setup counted as the first resume, so this loop covers resumes two to eleven.
        for (int resume = 2; resume <= 11; resume++) {
            controller.pause().resume();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Either no dialog was ever made, or the last one is not showing.
            assertTrue(dialog == null || !dialog.isShowing());
        }
        controller.pause().resume();
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());

        // A rating of 2 must reveal the feedback field.
        rating.getRatingBarView().setRating(2);
        EditText feedback = rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.setText("Too slow");
        // Submitting the feedback must show a toast and dismiss the dialog.
        rating.getFormSumbitTextView().performClick();
        assertEquals("Feedback Submitted Successfully!", ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isShowing());
    }
}
