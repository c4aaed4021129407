/*
 * Reads screen facts from the context's resources and the window manager's default display.
 */
package com.caldaza.ads.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtils {

    public static int getScreenOrientation(Context context) {
        // One of Configuration's ORIENTATION constants, such as ORIENTATION_LANDSCAPE.
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenWidthInPixels(Context context) {
        // The app's display metrics, which can be narrower than getRealScreenWidthInPixels when
        // system bars take space.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Width of the whole display, system bars included.
     */
    public static int getRealScreenWidthInPixels(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
