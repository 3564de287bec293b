package huya.com.libcommon.log;

import android.util.Log;

import java.util.Locale;

/**
 * The app's log front: printf-style messages go to the Android log. Arguments are formatted only
 * when there are any, so a message holding a '%' is logged as it is.
 */
public class LogManager {

    private LogManager() {
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(Locale.US, msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static String objectToString(Object object) {
        return object == null ? "null" : object.toString();
    }
}
