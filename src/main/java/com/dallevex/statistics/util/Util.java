/*
 * Small static helpers for the statistics code: a random session id, a foreground check through
 * ActivityManager, and the device's ANDROID_ID.
 */
package com.dallevex.statistics.util;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

import java.util.List;
import java.util.UUID;

public class Util {
    public static String generateSession() {
        // A random UUID with its dashes removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** True when one of this app's processes runs in the foreground. */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            // Matches only the process whose name equals the package name, so the app's other
            // named processes do not count.
            if (info.processName.equals(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes an empty string, so callers need not check for it.
        return id == null ? "" : id;
    }
}
