package com.bl.hifishlite.httputils.callback;

import androidx.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answers a request on the main thread. The body is read as JSON into T, the type argument of
 * the subclass.
 */
public abstract class ResponseCallBack<T> {

    public abstract void onResponse(boolean isFromCache, T entity, Request request, @Nullable Response response);

    public abstract void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e);
}
