package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request, which no registry serves. The stand-in
 * ads never send it.
 */
public class AdRequest {
    public static class Builder {
        /**
         * This stub ignores deviceId and just returns itself, whereas the library's builder
         * records the ID so that device gets test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
