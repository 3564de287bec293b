/*
 * Runs the SDK's background work, in posting order, on a single looper thread named "monitor" that
 * starts on first use.
 */
package com.duowan.monitor.utility;

import android.os.Handler;
import android.os.HandlerThread;

/** The monitor SDK's own background thread. */
public class MonitorThread {
    private static Handler sHandler;

    /**
     * Synchronized so that concurrent first callers create only one thread and one handler; the
     * thread is never quit.
     */
    private static synchronized Handler handler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("monitor");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    public static void execute(Runnable runnable) {
        handler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }
}
