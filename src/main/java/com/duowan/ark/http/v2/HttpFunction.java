/*
 * The subclass supplies the URL, method, body and parseResponse. execute builds an OkHttp request,
 * applies the cache mode and enqueues it through HttpClient.newCall. On the callback thread it
 * turns the outcome into either a parsed answer or a DataException, and both go out through
 * deliver.
 */
package com.duowan.ark.http.v2;

import android.os.Handler;
import android.os.Looper;

import com.duowan.ark.data.exception.DataException;
import com.duowan.ark.http.HttpClient;
import com.duowan.ark.util.KLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP request of the framework: sent with the shared HttpClient, its answer parsed by the
 * subclass and handed to onResponse, or a DataException to onError; on the main thread unless
 * shouldDeliverInBackground says otherwise.
 */
public abstract class HttpFunction<Rsp> {
    public static final int GET = 0;
    public static final int POST = 1;
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    public abstract String getUrl();

    /** GET (0) or POST (1). */
    public int getMethod() {
        // POST is the default, so a subclass must override this to send a GET.
        return POST;
    }

    /** The body of a POST, or null for a GET. */
    protected RequestBody getBody() {
        return null;
    }

    /** Adds what the request needs to the URL of a GET. */
    protected String getGetUrl() {
        return getUrl();
    }

    protected abstract Rsp parseResponse(byte[] body) throws Exception;

    public boolean shouldDeliverInBackground() {
        return false;
    }

    public String getCacheKey() {
        return null;
    }

    public void onResponse(Rsp response, boolean fromCache) {
    }

    public void onError(DataException e, boolean fromCache) {
        KLog.error(getClass().getSimpleName(), "request failed: " + e.getMessage());
    }

    public void execute() {
        execute(CacheType.NetOnly);
    }

    public void execute(CacheType cacheType) {
        Request.Builder builder = new Request.Builder();
        if (getMethod() == GET) {
            builder.url(getGetUrl()).get();
        } else {
            RequestBody body = getBody();
            // OkHttp requires a body for POST, so an empty one is used when getBody returns null.
            builder.url(getUrl()).post(body != null ? body : RequestBody.create(null, new byte[0]));
        }
        // Only NetOnly and CacheOnly force a cache policy; CacheThenNet and NetFirst leave the
        // request to the client's default caching.
        if (cacheType == CacheType.NetOnly) {
            builder.cacheControl(okhttp3.CacheControl.FORCE_NETWORK);
        } else if (cacheType == CacheType.CacheOnly) {
            builder.cacheControl(okhttp3.CacheControl.FORCE_CACHE);
        }
        Request request;
        try {
            request = builder.build();
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from build goes through the normal error path with code
            // -1 instead of being thrown to the caller.
            deliverError(new DataException("bad url: " + getUrl(), e, -1));
            return;
        }
        HttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // failing.
                deliverError(new DataException(String.valueOf(e.getMessage()), e, -1));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A missing network response means the answer was served entirely from the cache.
                final boolean fromCache = response.networkResponse() == null;
                try {
                    if (!response.isSuccessful()) {
                        deliverError(new DataException("HTTP " + response.code(), null, response.code()));
                        return;
                    }
                    // A DataException thrown by parseResponse is passed on unchanged, while any
                    // other exception is wrapped with the HTTP code.
                    final Rsp rsp = parseResponse(response.body().bytes());
                    deliver(() -> HttpFunction.this.onResponse(rsp, fromCache));
                } catch (DataException e) {
                    deliverError(e);
                } catch (Exception e) {
                    deliverError(new DataException("cannot read answer: " + e, e, response.code()));
                } finally {
                    // Closes the response on every path, including the early return for a
                    // non-success code.
                    response.close();
                }
            }
        });
    }

    private void deliverError(final DataException e) {
        // Errors are always reported with fromCache false, even when the failed answer came from
        // the cache.
        deliver(() -> onError(e, false));
    }

    private void deliver(Runnable r) {
        // In background mode the callback runs on whatever thread called deliver: OkHttp's
        // callback thread, or the caller's own thread for a build error.
        if (shouldDeliverInBackground()) {
            r.run();
        } else {
            sMain.post(r);
        }
    }
}
