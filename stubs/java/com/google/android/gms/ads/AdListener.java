package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's com.google.android.gms.ads.AdListener (Google Mobile Ads, not served): the
 * events the popup ad overrides.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
