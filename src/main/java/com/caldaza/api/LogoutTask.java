/*
 * Runs as a task with no listener: the session is cleared on the calling thread before the request
 * goes out, and a failed request is only logged.
 */
package com.caldaza.api;

import android.os.AsyncTask;
import android.util.Log;

import com.caldaza.CaldaZaSDK;
import com.caldaza.component.GameConfigManager;
import com.caldaza.utils.Constants;
import com.caldaza.utils.Utils;

import java.util.Map;

import okhttp3.FormBody;

/**
 * Ends the session: the token and user are forgotten at once, then the platform is told.
 */
public class LogoutTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = LogoutTask.class.getSimpleName();
    private Map<String, String> mHeaders;

    @Override
    protected void onPreExecute() {
        mHeaders = Utils.getMobHeaders(CaldaZaSDK.getApplicationContext());
        GameConfigManager.getInstance().setAccessToken(null);
        GameConfigManager.getInstance().setUserInfo(null);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // An empty form still makes Api.call send a POST, since only a null body means GET.
            Api.call(Constants.URL_LOGOUT, mHeaders, new FormBody.Builder().build());
        } catch (Exception e) {
            // Logout is not retried; the local session stays cleared either way.
            Log.i(TAG, "logout: " + e);
        }
        return null;
    }
}
