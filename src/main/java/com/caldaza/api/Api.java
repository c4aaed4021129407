package com.caldaza.api;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls the platform's API on the calling (background) thread with the SDK's headers.
 */
class Api {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * GET when body is null, else POST. Any answer but 2xx throws.
     */
    static String call(String url, Map<String, String> headers, RequestBody body) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any earlier value of the same name.
            builder.header(header.getKey(), header.getValue());
        }
        // Without a body, the builder's default method, GET, is used.
        if (body != null) {
            builder.post(body);
        }
        // try-with-resources closes the response; the body is read before that.
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(url + ": HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
