package com.privovik.qrcodescannerlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launch screen. It shows the logo for SPLASH_TIME_OUT ms (4000, i.e. 4 s), then opens
 * HomeActivity and finishes.
 */
public class Splash extends Activity {

    ImageView logoView;
    private static int SPLASH_TIME_OUT = 4000;
    InterstitialAd interstitialAd;
    Handler handler = new Handler();


    private void openHome() {
        startActivity(new Intent(Splash.this, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.asalsplash));

        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing an ad also opens HomeActivity through openHome, the same as the timer.
                openHome();
                requestNewInterstitial();

            }
        });
        logoView = findViewById(R.id.imgLogo);
        logoView.requestLayout();
        // Layout params are in raw pixels, so the logo is 200 by 200 px whatever the screen
        // density.
        logoView.getLayoutParams().height = 200;
        logoView.getLayoutParams().width = 200;
        // Handler to delay the call to home screen (finish())


        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                openHome();
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A user who leaves before the timer is over does not get the home screen.
        handler.removeCallbacksAndMessages(null);
    }

    public void requestNewInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build());
    }
}
