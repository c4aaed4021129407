package com.caldaza.ads.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs a callback once, after the view's first layout pass, when its size is known.
 */
public class UpdateViewUtils {

    public interface ViewTreeListener {
        void done();
    }

    public static void updatWhenViewTreeLoaded(Activity activity, final View view, final ViewTreeListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before the callback so that it runs once; later layout passes would
                // otherwise call it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.done();
            }
        });
    }
}
