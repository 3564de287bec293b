package com.duowan.ark.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The framework's handle on the application: its context and the main thread. */
public class BaseApp {
    public static Context gContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    /** Posted when the app goes to the background or comes to the front. */
    public static class AppForeGround {
        public final boolean isBackground;

        public AppForeGround(boolean isBackground) {
            this.isBackground = isBackground;
        }
    }
}
