package com.caldaza.api;

import android.os.AsyncTask;

import com.caldaza.CaldaZaSDK;
import com.caldaza.model.UserInfo;
import com.caldaza.utils.Constants;
import com.caldaza.utils.Utils;

import org.json.JSONObject;

/**
 * Fetches the user for the access token. The listener hears on the main thread.
 */
public class GetInfoAfterAuthenTask extends AsyncTask<Void, Void, UserInfo> {

    public interface Listener {
        void onSuccess(UserInfo userInfo);

        void onFailure(Throwable t);
    }

    private final Listener mListener;
    private Throwable mError;

    public GetInfoAfterAuthenTask(Listener listener) {
        mListener = listener;
    }

    /**
     * The loading shows until the hello overlay replaces it, or the fetch fails.
     */
    @Override
    protected void onPreExecute() {
        Utils.showLoading(CaldaZaSDK.activity);
    }

    @Override
    protected UserInfo doInBackground(Void... params) {
        try {
            return new UserInfo(new JSONObject(Api.call(Constants.URL_USER_INFO, Utils.getMobHeaders(CaldaZaSDK.getApplicationContext()), null)));
        } catch (Exception e) {
            mError = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(UserInfo userInfo) {
        // This runs on the main thread. AsyncTask orders it after doInBackground, so the error set
        // there is seen here.
        if (mError != null) {
            Utils.hideLoading();
            mListener.onFailure(mError);
        } else {
            mListener.onSuccess(userInfo);
        }
    }
}
