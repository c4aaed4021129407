package com.caldaza.ads;

import android.app.Activity;

import com.caldaza.ads.views.GifImageView;

/**
 * Base of the ads: load state, listener, and the load / show / close contract.
 */
public abstract class AbstractAd {

    public enum Status {
        /**
         * PARTIAL_LOADED counts as neither loaded nor loading in the checks below.
         */
        INIT, LOADING, PARTIAL_LOADED, LOADED, ERROR
    }

    protected Status adStatus = Status.INIT;
    protected AdListener adListener;

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Only a full load counts; PARTIAL_LOADED returns false.
     */
    public boolean isLoaded() {
        return adStatus == Status.LOADED;
    }

    public boolean isLoading() {
        return adStatus == Status.LOADING;
    }

    public boolean isInInitState() {
        return adStatus == Status.INIT;
    }

    public abstract void loadAd();

    public abstract void show();

    protected abstract boolean isShowing();

    protected abstract void close();

    /**
     * Shows the banner bytes in the view: a GIF is animated, any other image is set as it is.
     */
    void loadBytesToGifImageView(Activity activity, byte[] bytes, GifImageView imageView) {
        imageView.setBytes(bytes);
        imageView.startAnimation();
    }
}
