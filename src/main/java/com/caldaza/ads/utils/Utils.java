package com.caldaza.ads.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class Utils {
    /**
     * Share of the screen an interstitial banner may take at most.
     */
    private static final float MAX_SCREEN_PART = 0.8f;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is still connecting, counts as unavailable.
        return info != null && info.isConnected();
    }

    public static Bitmap getBitmapfromBytes(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The file's bytes as they are, or null when it can't be read.
     */
    public static byte[] getBytesFromFile(File file) {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The bitmap's size {width, height}, scaled down with its aspect ratio kept so that it fits in
     * 80% of the screen; smaller bitmaps keep their size.
     */
    public static float[] getProperSizeForIntertitialImage(Context context, Bitmap bitmap) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float maxWidth = context.getResources().getDisplayMetrics().widthPixels * MAX_SCREEN_PART;
        float maxHeight = context.getResources().getDisplayMetrics().heightPixels * MAX_SCREEN_PART;
        // The min with 1 means a bitmap is never enlarged. For example, a 1080x1920 screen gives
        // bounds of 864x1536, and a 1200x600 bitmap scales by min(0.72, 2.56) = 0.72 to 864x432.
        float scale = Math.min(1f, Math.min(maxWidth / width, maxHeight / height));
        return new float[]{width * scale, height * scale};
    }

    /**
     * Opens the installed app, or its store page when it is not installed.
     */
    public static void launchApplication(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        activity.startActivity(intent);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name is answered false without asking PackageUtils.
        return !TextUtils.isEmpty(packageName) && PackageUtils.isPackageInstalled(context, packageName);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 3 dp at density 2.75 is 8.25, so 8 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Breaks a title of several words onto two lines, at the space nearest its middle.
     */
    public static String splitString(String text) {
        if (text == null) {
            return null;
        }
        int middle = text.length() / 2;
        int before = text.lastIndexOf(' ', middle);
        int after = text.indexOf(' ', middle);
        // Picks the nearer space, and the earlier one on a tie. "Hello big world" has middle 7 and
        // spaces at 5 and 9, both 2 away, so it gives "Hello\nbig world". Text without spaces
        // comes back unchanged.
        int index = (before == -1 || (after != -1 && after - middle < middle - before)) ? after : before;
        return index == -1 ? text : text.substring(0, index) + "\n" + text.substring(index + 1);
    }
}
