/*
 * Home screen whose three cards lead to barcode scanning, QR generation and barcode generation.
 * The shared nextIntent field holds the chosen destination. It is started right away, after the
 * interstitial closes, or after camera permission is granted. Scanning checks camera permission
 * first and shows a toast while the system request is pending. A banner ad loads on create, and a
 * rating dialog is built on every resume.
 */
package com.privovik.qrcodescannerlibrary;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HomeActivity extends AppCompatActivity {
    /**
     * Destination of the last card tap; the ad-close listener and the permission callback both
     * start whatever this holds, so it must be assigned before either can fire.
     */
    Intent nextIntent;
    String logTag = "Debug home";

    CardView scanBarcodeCard, generateBarcodeCard, generateQrCard;
    InterstitialAd interstitialAd;

    /**
     * Returns true on API levels below 23 or when CAMERA is already granted; otherwise it asks for
     * the permission with request code 1 and returns false at once, before the user answers.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(logTag, "Permission is granted2");
                return true;
            } else {

                Log.v(logTag, "Permission is revoked2");
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{android.Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(logTag, "Permission is granted2");
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // banner ad code

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // A single interstitial is shared by the scan and barcode cards; its close listener opens
        // the pending nextIntent and then loads a fresh ad for the next tap.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.splash));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(nextIntent);
                HomeActivity.this.overridePendingTransition(0, 0);
                // Loads again after each close so that isLoaded can become true for a later tap.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        scanBarcodeCard = findViewById(R.id.button_start_scan_barcode);
        generateBarcodeCard = findViewById(R.id.generate_bar_code);
        generateQrCard = findViewById(R.id.generate_qr_code);
        scanBarcodeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assigned before the permission check so that a grant arriving later in
                // onRequestPermissionsResult opens the scanner.
                nextIntent = new Intent(HomeActivity.this, BarcodeCaptureActivity.class);

                if (isCameraPermissionGranted()) {
                    if (interstitialAd.isLoaded()) {
                        System.out.println("asd 7");
                        interstitialAd.show();
                    } else {

                        startActivity(nextIntent);
                        HomeActivity.this.overridePendingTransition(0, 0);
                    }
                } else {
                    // Shown when the permission request has just been fired; it sits 300 pixels
                    // above the bottom edge, horizontally centred.
                    Toast t = Toast.makeText(getApplicationContext(), "Please Grant Camera Permission to use this features!", Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 300);
                    t.show();
                }
            }
        });
        generateQrCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QR generation skips the interstitial and opens at once.
                nextIntent = new Intent(HomeActivity.this, QrcodeGen.class);
                startActivity(nextIntent);
                HomeActivity.this.overridePendingTransition(0, 0);

            }
        });
        generateBarcodeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(HomeActivity.this, BarcodeGen.class);
                if (interstitialAd.isLoaded()) {
                    System.out.println("asd 2");
                    interstitialAd.show();
                } else {
                    startActivity(nextIntent);
                    HomeActivity.this.overridePendingTransition(0, 0);
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                Log.d(logTag, "External storage2");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(logTag, "Permission: " + permissions[0] + "was " + grantResults[0]);
                    startActivity(nextIntent);
                    HomeActivity.this.overridePendingTransition(0, 0);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new RatingDialog is built and show is called on every resume, with threshold 4 and
        // session 12 passed to the library.
        showRater();
    }

    public void requestNewInterstitial() {
        // Unlike the banner request in onCreate, each interstitial request carries the
        // addTestDevice entry.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    public void showRater() {
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .threshold(4)
                .session(12)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        Toast.makeText(HomeActivity.this, "Feedback Submitted Successfully!", Toast.LENGTH_SHORT).show();
                    }
                }).build();

        ratingDialog.show();
    }

}
