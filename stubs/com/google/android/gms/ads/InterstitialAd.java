package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' interstitial, which no registry serves. It never loads an ad:
 * isLoaded() is always false, so every flow that checks it goes straight on.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * Accepts repeat calls; the real one allows only one.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
