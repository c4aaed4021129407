/*
 * Reads and writes booleans in one private preference file, reopened by name on each call, so any
 * caller sees every value saved through this class.
 */
package com.caldaza.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ads library's own preference file.
 */
public class SharedPreferenceUtils {
    private static final String PREFS_NAME = "caldaza_ads";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void saveBooleanValue(Context context, String key, boolean value) {
        // apply() updates memory at once and writes to disk later, so a read that follows already
        // sees the value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
