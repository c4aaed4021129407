/*
 * Shared helpers. They read the game-config flag and the network state, check the overlay grant,
 * hold one app-wide loading spinner, build the request headers, and keep a queue of pending
 * notification menu ids as a comma-joined string in preferences.
 */
package com.caldaza.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.caldaza.component.GameConfigManager;
import com.caldaza.model.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Utils {
    /**
     * Holds the pending ids joined by commas, e.g. "3,4"; an empty string means none are pending.
     */
    private static final String PREF_NTFS = "shared_pref_ntfs";
    /**
     * Only one spinner is tracked, and showLoading replaces any earlier one.
     */
    private static ProgressDialog loading;

    /**
     * Returns false until the config has arrived, as well as when the config turns the dashboard
     * off.
     */
    public static boolean isDashboardEnabled(Context context) {
        Game config = GameConfigManager.getInstance().getGameConfig();
        return config != null && config.isDashboardEnabled();
    }

    public static ContextThemeWrapper getContextThemeWrapper(Context context) {
        return new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }

    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Pending notifications: the menu ids of push messages, kept until getNtfs hands them over.
     */
    public static boolean hasNtf(Context context) {
        return !TextUtils.isEmpty(Preference.getString(context, PREF_NTFS, ""));
    }

    /**
     * Reading clears the queue, so each id is handed out once: "3,4" returns [3, 4] and stores "".
     * An empty store gives an empty list, because TextUtils.split returns no parts for "".
     */
    public static ArrayList<Integer> getNtfs(Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        String stored = Preference.getString(context, PREF_NTFS, "");
        for (String id : TextUtils.split(stored, ",")) {
            ids.add(Integer.parseInt(id));
        }
        Preference.putString(context, PREF_NTFS, "");
        return ids;
    }

    public static void addNtf(Context context, int menuId) {
        // Goes through getNtfs, which clears the store, then writes the list back with the new id
        // added. With "3" stored, adding 4 stores "3,4"; a duplicate id is kept.
        ArrayList<Integer> ids = getNtfs(context);
        ids.add(menuId);
        Preference.putString(context, PREF_NTFS, TextUtils.join(",", ids));
    }

    public static boolean canDrawOverApp(Context context) {
        // Before Android 6.0 drawing over other apps needs no runtime grant, so it counts as
        // allowed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * A spinner over the activity until hideLoading().
     */
    @SuppressWarnings("deprecation")
    public static void showLoading(Activity activity) {
        // Closes any spinner still showing, so the static field never loses track of a visible
        // dialog.
        hideLoading();
        // Indeterminate and not cancelable, so the user cannot close it; only hideLoading does.
        loading = ProgressDialog.show(activity, null, null, true, false);
    }

    public static void hideLoading() {
        // Dismiss errors are swallowed, e.g. when the spinner's activity is already gone, and the
        // field is cleared either way.
        try {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
        } catch (Exception e) {
        }
        loading = null;
    }

    /**
     * The headers the platform identifies the game and the user by.
     */
    public static Map<String, String> getMobHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        GameConfigManager manager = GameConfigManager.getInstance();
        // The app key is always sent, but the access token only when it is non-empty, so requests
        // before login carry just the game's key.
        headers.put(Constants.HEADER_APP_KEY, manager.getAppKey());
        if (!TextUtils.isEmpty(manager.getAccessToken())) {
            headers.put(Constants.HEADER_ACCESS_TOKEN, manager.getAccessToken());
        }
        return headers;
    }
}
