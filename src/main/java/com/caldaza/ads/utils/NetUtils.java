/*
 * Static helpers that send asynchronous GET, POST and PUT requests. Each one rejects an empty URL
 * before any network work, swaps a null callback for a no-op one, asks NetService for a request
 * service with encryption switched on or off, and enqueues the call so the callback runs once it
 * completes.
 */
package com.caldaza.ads.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetUtils {
    /**
     * Fallback used when the caller passes no callback; it ignores both the response and the
     * failure.
     */
    static Callback<ResponseBody> callbackDefault = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            return;
        }
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            return;
        }
    };

    public static void postAsyc(Context context, String url, HashMap<String, String> params, Callback<ResponseBody> callback, boolean isEncrytion) throws Exception {
        // A null or empty URL fails here with a plain Exception, so nothing is enqueued.
        if (TextUtils.isEmpty(url)) throw new Exception("URL request is empty");
        callback = (callback==null) ? callbackDefault: callback;
        NetService
                .getInstance(context)
                .encryptEnable(isEncrytion)
                .getRequestService()
                .post(url, params)
                .enqueue(callback);
    }
    public static void postAsyc(Context context, String url, boolean isEncrytion) throws Exception {
        // Sends the POST with null params and the no-op callback, so any result is discarded.
        postAsyc(context, url, null, null, isEncrytion);
    }
    public static void getAsyc(Context context, String url, Callback<ResponseBody> callback, boolean isEncrytion) throws Exception {
        if (TextUtils.isEmpty(url)) throw new Exception("URL request is empty");
        callback = (callback==null) ? callbackDefault: callback;
        NetService
                .getInstance(context)
                .encryptEnable(isEncrytion)
                .getRequestService()
                .get(url)
                .enqueue(callback);
    }

    public static void putAsyc(Context context, String url, HashMap<String, String> params, Callback<ResponseBody> callback, boolean isEncrytion) throws Exception {
        if (TextUtils.isEmpty(url)) throw new Exception("URL request is empty");
        callback = (callback==null) ? callbackDefault: callback;
        NetService
                .getInstance(context)
                .encryptEnable(isEncrytion)
                .getRequestService()
                .put(url, params)
                .enqueue(callback);
    }
}
