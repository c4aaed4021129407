/*
 * Wraps one private SharedPreferences file named caldaza_sdk. Each write uses apply, which saves
 * to disk in the background but updates memory at once, so a read right after a write in this
 * process already sees the new value.
 */
package com.caldaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, all in one preferences file.
 */
public class Preference {
    private static final String PREF_NAME = "caldaza_sdk";

    /**
     * Looked up on each call, which is cheap because Android returns the same cached instance for
     * a given name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
