// Stand-in for com.apkfuns.logutils (LogUtils, a logging library no registry serves): the calls
// the app makes, printed through android.util.Log under the tag "LogUtils".
package com.apkfuns.logutils;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public class LogUtils {
    private static final String TAG = "LogUtils";
    private static final LogConfig sConfig = new LogConfig();

    /** Output settings. */
    public static class LogConfig {
        private boolean mShowBorders = true;

        public LogConfig configShowBorders(boolean show) {
            mShowBorders = show;
            return this;
        }
    }

    public static LogConfig getLogConfig() {
        return sConfig;
    }

    static String text(Object msg, Object... args) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        if (msg instanceof Object[]) {
            return Arrays.deepToString((Object[]) msg);
        }
        String s = String.valueOf(msg);
        if (args != null && args.length > 0) {
            try {
                s = String.format(s, args);
            } catch (IllegalFormatException e) {
                s = s + " " + Arrays.toString(args);
            }
        }
        // Borders here only put a bar before the one line; the library draws a framed box around
        // each message.
        if (sConfig.mShowBorders) {
            s = "║ " + s;
        }
        return s;
    }

    public static void d(Object msg, Object... args) { Log.d(TAG, text(msg, args)); }
    public static void i(Object msg, Object... args) { Log.i(TAG, text(msg, args)); }
    public static void w(Object msg, Object... args) { Log.w(TAG, text(msg, args)); }
    public static void e(Object msg, Object... args) { Log.e(TAG, text(msg, args)); }
}
