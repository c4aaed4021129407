package com.caldaza.ads;

/**
 * Receives the load, open, close and error events of an ad.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdClosed();

    void onAdOpened();

    /**
     * Reports a failed load, with the error code and message.
     */
    void onAdLoadedError(int errorCode, String errorMessage);
}
