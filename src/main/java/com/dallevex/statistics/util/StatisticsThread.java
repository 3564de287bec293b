/*
 * Lazily starts one HandlerThread named statistics and hands out its Handler. asyncRun posts work
 * to that thread, so tasks run one at a time in the order they were posted.
 */
package com.dallevex.statistics.util;

import android.os.Handler;
import android.os.HandlerThread;

/** The statistics SDK's own thread, for reports and timers. */
public class StatisticsThread {
    private static Handler sHandler;

    public static synchronized Handler getTimerHandler() {
        // Creation is synchronized so that concurrent first calls cannot start two threads.
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("statistics");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    public static void asyncRun(Runnable runnable) {
        getTimerHandler().post(runnable);
    }
}
