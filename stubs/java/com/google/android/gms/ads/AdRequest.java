package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's com.google.android.gms.ads.AdRequest (Google Mobile Ads, not served): only
 * the builder the popup ad calls.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
