/*
 * Imitates the listener class of the Google Mobile Ads library, with only onAdClosed.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener, which no registry serves. The stand-in service never
 * shows an ad, so it never calls onAdClosed.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
