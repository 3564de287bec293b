/*
 * Sends Runnables either to the main looper through one shared Handler or to a cached pool of
 * daemon threads named ark-async.
 */
package com.duowan.ark.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on the main thread or on a shared background pool. */
public class ThreadUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool reuses idle threads and makes new ones with no upper bound; daemon threads do
     * not keep the process alive.
     */
    private static final ExecutorService sAsync = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ark-async");
        t.setDaemon(true);
        return t;
    });

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runAsync(Runnable runnable) {
        sAsync.execute(runnable);
    }

    /** Runs on the background pool after the delay. */
    public static void runAsync(final Runnable runnable, long delayMillis) {
        // The delay is timed on the main handler, which then gives the task to the pool, so a busy
        // main thread also postpones it.
        sMainHandler.postDelayed(() -> sAsync.execute(runnable), delayMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, inside this call, rather than being
        // queued.
        if (isMainThread()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }
}
