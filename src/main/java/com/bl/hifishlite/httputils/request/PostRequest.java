/*
 * Sends params as a form POST on the shared OkHttpClient and delivers the outcome to a
 * ResponseCallBack on the main thread, parsed by Gson into the type the callback fixes. That type
 * is read from the callback's direct superclass, so the callback must extend ResponseCallBack with
 * a concrete argument, e.g. new ResponseCallBack<PayResultDomain>() {...}. Calls chain as
 * OkHttpUtils.post(url), then params and cacheMode, then execute.
 */
package com.bl.hifishlite.httputils.request;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bl.hifishlite.httputils.OkHttpUtils;
import com.bl.hifishlite.httputils.cache.CacheMode;
import com.bl.hifishlite.httputils.callback.ResponseCallBack;
import com.bl.hifishlite.httputils.model.HttpParams;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts its params as a form to the url.
 */
public class PostRequest<T> {
    private final String url;
    /**
     * Without a params call the form goes out empty.
     */
    private HttpParams params = new HttpParams();

    public PostRequest(String url) {
        this.url = url;
    }

    /** NO_CACHE, the one mode used, asks the server every time; nothing is cached. */
    public PostRequest<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    public PostRequest<T> params(HttpParams params) {
        // Replaces earlier params rather than merging. The map is read only in execute, so fields
        // put into this object afterwards are still sent.
        this.params = params;
        return this;
    }

    /**
     * Sends the request without blocking. A failed call, an HTTP error or a body that isn't
     * JSON of T goes to onError.
     */
    public void execute(final ResponseCallBack<T> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Request request = new Request.Builder().url(url).post(form.build()).build();
        // For new ResponseCallBack<PayResultDomain>() {} this gives PayResultDomain. It is worked
        // out before enqueue, so a callback whose superclass isn't parameterized makes execute
        // throw ClassCastException before anything is sent.
        final Type entityType = ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull final Call call, @NonNull final IOException e) {
                mainHandler.post(() -> callBack.onError(false, call, null, e));
            }

            @Override
            public void onResponse(@NonNull final Call call, @NonNull final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A 500 answer, for example, becomes IOException "HTTP 500" and reaches
                        // onError together with the response.
                        throw new IOException("HTTP " + response.code());
                    }
                    // Runs on OkHttp's thread; "{}" gives an entity with null fields, and a body
                    // that isn't JSON makes Gson throw into onError.
                    final T entity = new Gson().fromJson(response.body().string(), entityType);
                    mainHandler.post(() -> callBack.onResponse(false, entity, request, response));
                } catch (Exception e) {
                    mainHandler.post(() -> callBack.onError(false, call, response, e));
                } finally {
                    // Runs on success and on both error paths; string() above has consumed the
                    // body, so callbacks can read the response's code and headers but not its
                    // body.
                    response.close();
                }
            }
        });
    }
}
