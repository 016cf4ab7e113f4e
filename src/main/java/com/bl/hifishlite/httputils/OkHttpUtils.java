/*
 * Hands out one OkHttpClient, built on first use under the class lock and then reused, and starts
 * form POSTs whose execute sends on that client.
 */
package com.bl.hifishlite.httputils;

import com.bl.hifishlite.httputils.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient mOkHttpClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        return mOkHttpClient;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
