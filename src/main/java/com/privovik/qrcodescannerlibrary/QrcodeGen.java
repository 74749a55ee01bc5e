/*
 * Shows a grid of cards, one for each kind of code content, and opens InputActivity with an
 * "action" extra naming the tapped card. For the URL, SMS and product cards, and for back, a
 * loaded interstitial ad is shown first. Its close listener then does the pending step: it starts
 * InputActivity if the shared intent still holds an action, or finishes the screen if it does not.
 * One intent is kept and reused, so each tap overwrites the same "action" key.
 */
package com.privovik.qrcodescannerlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class QrcodeGen extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each card is looked up by id in init and sends its clicks to onClick, which tells them apart
     * by view id.
     */
    CardView smsCard, urlCard, callCard, wifiCard, contactCard, emailCard, isbnCard, productCard, mapCard, textCard, clipboardCard;
    /**
     * Shared by onClick, onBackPressed and the ad close listener. Its "action" extra carries the
     * choice across the ad, because the ad is shown in place of starting the activity.
     */
    Intent actionIntent;

    InterstitialAd interstitialAd;

    /**
     * Must run after setContentView, because the ids are looked up in that layout. A card missing
     * from the layout leaves its field null, and its setOnClickListener call then fails.
     */
    private void init() {
        smsCard = findViewById(R.id.smsId);
        urlCard = findViewById(R.id.urlId);
        callCard = findViewById(R.id.callId);
        wifiCard = findViewById(R.id.wifiId);

        contactCard = findViewById(R.id.contactId);
        emailCard = findViewById(R.id.emailId);
        isbnCard = findViewById(R.id.isbnId);
        productCard = findViewById(R.id.productId);

        mapCard = findViewById(R.id.mapId);
        textCard = findViewById(R.id.textId);
        clipboardCard = findViewById(R.id.clipboardId);

        smsCard.setOnClickListener(this);
        urlCard.setOnClickListener(this);
        callCard.setOnClickListener(this);
        wifiCard.setOnClickListener(this);

        contactCard.setOnClickListener(this);
        emailCard.setOnClickListener(this);
        isbnCard.setOnClickListener(this);
        productCard.setOnClickListener(this);

        mapCard.setOnClickListener(this);
        textCard.setOnClickListener(this);
        clipboardCard.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // While an interstitial is loaded, back shows it instead of leaving. Without an action, the
        // close listener set in onCreate then leaves the screen.
        if (interstitialAd.isLoaded()) {
            actionIntent.removeExtra("action");
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Example: tapping the URL card sets action to url. If an ad is loaded it is shown, and
        // the close listener later starts InputActivity with url; otherwise InputActivity starts
        // at once.
        switch (v.getId()) {
            case R.id.urlId:
                actionIntent.putExtra("action", "url");
                if (interstitialAd.isLoaded()) {
                    System.out.println("asd 4");
                    interstitialAd.show();
                } else {
                    startActivity(actionIntent);
                }
                break;

            case R.id.smsId:
                actionIntent.putExtra("action", "sms");
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(actionIntent);
                }
                break;
            // From here on, every card except product starts InputActivity directly and never
            // shows the ad.
            case R.id.wifiId:
                actionIntent.putExtra("action", "wifi");
                startActivity(actionIntent);
                break;
            case R.id.callId:
                actionIntent.putExtra("action", "call");
                startActivity(actionIntent);
                break;

            case R.id.contactId:
                actionIntent.putExtra("action", "contact");
                startActivity(actionIntent);
                break;
            case R.id.emailId:
                actionIntent.putExtra("action", "email");
                startActivity(actionIntent);
                break;
            case R.id.isbnId:
                actionIntent.putExtra("action", "isbn");
                startActivity(actionIntent);
                break;
            case R.id.productId:
                actionIntent.putExtra("action", "product");
                if (interstitialAd.isLoaded()) {
                    System.out.println("asd 5");
                    interstitialAd.show();
                } else {
                    startActivity(actionIntent);
                }
                break;
            case R.id.mapId:
                actionIntent.putExtra("action", "map");
                startActivity(actionIntent);

                break;
            case R.id.textId:
                actionIntent.putExtra("action", "text");
                startActivity(actionIntent);
                break;

            case R.id.clipboardId:
                actionIntent.putExtra("action", "clipboard");
                startActivity(actionIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_gen);

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.splash));

        // The listener reads actionIntent, which is assigned only at the end of onCreate. That is
        // in time, because the ad can only be shown from onClick or onBackPressed, after onCreate
        // returns.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (!actionIntent.hasExtra("action")) {
                    finish();
                    return;
                }
                startActivity(actionIntent);
                // Passing zero for both animations starts InputActivity with no transition.
                overridePendingTransition(0, 0);
            }
        });

        // The ad is requested only here, once each time this screen is created.
        requestNewInterstitial();

        init();
        actionIntent = new Intent(QrcodeGen.this, InputActivity.class);
    }


    /**
     * Builds an ad request that also names a test device and starts loading it into the single
     * interstitial.
     */
    public void requestNewInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build());
    }
}
