package com.caldaza.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.caldaza.ads.utils.PackageUtils;

/**
 * The dashboard's menu commands that leave the game: a Facebook fan page or group (params: its id)
 * in the Facebook app when installed, else in the browser, and a web page (params: its URL) in the
 * browser. They start for request code 20002; coming back reloads the SDK screen's page.
 */
public class CmdDashboard {
    private static final String TAG = CmdDashboard.class.getSimpleName();
    /**
     * Every return through the host's onActivityResult sends the reload broadcast, whatever the
     * result code.
     */
    private static final int REQUEST_CODE = 20002;
    private static final String FACEBOOK_APP = "com.facebook.katana";
    private static CmdDashboard INSTANCE;

    /**
     * Created on first call. The check is unsynchronized, so calls belong on one thread.
     */
    public static CmdDashboard getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CmdDashboard();
        }
        return INSTANCE;
    }

    private CmdDashboard() {
    }

    public void mobOpenFBFanpage(Activity activity, String params) {
        openFacebook(activity, "fb://page/" + params, "https://www.facebook.com/" + params);
    }

    public void mobOpenFBGroup(Activity activity, String params) {
        openFacebook(activity, "fb://group/" + params, "https://www.facebook.com/groups/" + params);
    }

    public void mobOpenBrowser(Activity activity, String params) {
        open(activity, params);
    }

    public void handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "handleResult:" + requestCode + ";" + resultCode);
        Intent intent = new Intent("com.caldaza.broadcast");
        intent.putExtra("category", "reload");
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
    }

    private void openFacebook(Activity activity, String appUri, String webUrl) {
        // The fb: URI is used only when the Facebook package is installed, so a device without it
        // gets the web page.
        open(activity, PackageUtils.isPackageInstalled(activity, FACEBOOK_APP) ? appUri : webUrl);
    }

    private void open(Activity activity, String url) {
        Log.i(TAG, "open:" + url);
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), REQUEST_CODE);
    }
}
