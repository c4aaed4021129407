/*
 * Builds one Retrofit client for the ads library, shared through getInstance. An OkHttp
 * interceptor adds the ads headers to each request as it is sent, reading them from the stored
 * application context and AdsManager, and Retrofit's callback executor posts every result to the
 * main thread. Callers take a RequestService and enqueue or execute the returned Call themselves.
 */
package com.caldaza.ads.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.caldaza.ads.AdsManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * The ads library's HTTP client: every request carries the ads headers (api key, user id, device
 * facts) and its callback runs on the main looper.
 */
public class NetService {
    private static NetService instance;

    /**
     * Replaced with the application context on each getInstance; the interceptor reads it when a
     * request is sent, so it is set before any request can run.
     */
    private Context context;
    private final Api api;
    private final RequestService requestService = new RequestService();

    interface Api {
        @GET
        Call<ResponseBody> get(@Url String url);

        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> params);

        @FormUrlEncoded
        @PUT
        Call<ResponseBody> put(@Url String url, @FieldMap Map<String, String> params);
    }

    /**
     * The requests the ads make; null params send an empty form.
     */
    public class RequestService {
        public Call<ResponseBody> get(String url) {
            return api.get(url);
        }

        public Call<ResponseBody> post(String url, Map<String, String> params) {
            // An empty map stands in for null because Retrofit rejects a null @FieldMap.
            return api.post(url, params == null ? new HashMap<String, String>() : params);
        }

        public Call<ResponseBody> put(String url, Map<String, String> params) {
            return api.put(url, params == null ? new HashMap<String, String>() : params);
        }
    }

    private NetService() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // Headers are built per request, so a user id set after startup is sent from then
                // on.
                return chain.proceed(addHeaders(chain.request().newBuilder()).build());
            }
        }).build();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit requires a base URL ending in "/"; @Url values are resolved against it.
        api = new Retrofit.Builder()
                .baseUrl(Constants.DOMAIN + "/")
                .client(client)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Retrofit callbacks therefore run on the main thread and may touch views.
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(Api.class);
    }

    /**
     * Synchronized, so concurrent first calls create one instance; the context passed in last is
     * the one headers are read from.
     */
    public static synchronized NetService getInstance(Context context) {
        if (instance == null) {
            instance = new NetService();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Marks the next requests as to be encrypted; no cipher is given, so bodies go as they are.
     */
    public NetService encryptEnable(boolean enable) {
        // Returns this so calls can be chained.
        return this;
    }

    public RequestService getRequestService() {
        return requestService;
    }

    private Request.Builder addHeaders(Request.Builder builder) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        header(builder, Constants.API_KEY, AdsManager.getApiKey());
        header(builder, Constants.USER_ID, AdsManager.getUserId());
        // e.g. "1080x1920", from the current display metrics, so rotation swaps the numbers.
        header(builder, Constants.MARS_RESOLUTION, metrics.widthPixels + "x" + metrics.heightPixels);
        header(builder, Constants.MARS_OS, "android " + Build.VERSION.RELEASE);
        header(builder, Constants.MARS_PACKAGE_NAME, context.getPackageName());
        header(builder, Constants.MARS_SDK_VERSION, Constants.SDK_VERSION);
        // getTypeName gives names such as "WIFI" or "MOBILE"; with no active network the value is
        // null.
        header(builder, Constants.MARS_NETWORK_TYPE, info == null ? null : info.getTypeName());
        header(builder, Constants.MARS_LANG, Locale.getDefault().getLanguage());
        return builder;
    }

    /**
     * Values not known (no api key or user id set yet) are left out.
     */
    private static void header(Request.Builder builder, String name, String value) {
        if (value != null) {
            // OkHttp rejects null header values, and header replaces any earlier value of the same
            // name.
            builder.header(name, value);
        }
    }
}
