package huya.com.libcommon.utils;

import android.util.Log;

import java.util.concurrent.TimeoutException;

/**
 * Keeps known system crashes that the app can't prevent from killing the process: a finalizer
 * that timed out on the daemon threads. Every other crash goes on to the handler that was set
 * before.
 */
public class CrashIgnoreUtil {

    private static final String TAG = "CrashIgnoreUtil";

    private CrashIgnoreUtil() {
    }

    public static void ignoreSpecificCrash() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (isIgnored(t, e)) {
                    Log.w(TAG, "ignored crash on " + t.getName(), e);
                    return;
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    static boolean isIgnored(Thread thread, Throwable e) {
        return thread != null && "FinalizerWatchdogDaemon".equals(thread.getName())
                && e instanceof TimeoutException;
    }
}
