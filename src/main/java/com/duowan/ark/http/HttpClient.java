package com.duowan.ark.http;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The framework's shared HTTP client, used by the Kiwi request functions. */
public class HttpClient {
    private static volatile OkHttpClient sClient;

    /** Makes the shared client; with useCache, answers are cached in the app's cache folder. */
    public static synchronized void init(Context context, boolean useCache) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        if (useCache && context != null) {
            builder.cache(new Cache(new File(context.getCacheDir(), "ark-http"), 10L * 1024 * 1024));
        }
        sClient = builder.build();
    }

    public static OkHttpClient getClient() {
        if (sClient == null) {
            init(null, false);
        }
        return sClient;
    }

    public static Call newCall(Request request) {
        // The signal transport's routing: to the server that the niko.server setting names.
        return getClient().newCall(com.hysignal.ServerRoute.route(request));
    }
}
