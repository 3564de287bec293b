package huya.com.libcommon.utils;

import android.util.Log;

import huya.com.libcommon.env.NikoEnv;

/**
 * For errors that must not pass unseen in test builds: there they crash, in official builds they
 * are only logged.
 */
public class CrashUtil {

    private static final String TAG = "CrashUtil";

    private CrashUtil() {
    }

    public static void crashIfDebug(Throwable e, String message) {
        Log.e(TAG, message, e);
        if (!NikoEnv.isOfficial()) {
            throw new IllegalStateException(message, e);
        }
    }

    public static void crashIfDebug(String message, Throwable e) {
        crashIfDebug(e, message);
    }
}
