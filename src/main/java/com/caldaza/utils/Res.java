/*
 * Reads strings and drawables by resource id from the context given. The drawable lookup uses the
 * deprecated getDrawable without a theme.
 */
package com.caldaza.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up the SDK's resources.
 */
public class Res {
    public static String string(Context context, int id) {
        return context.getString(id);
    }

    @SuppressWarnings("deprecation")
    public static Drawable drawable(Context context, int id) {
        return context.getResources().getDrawable(id);
    }
}
