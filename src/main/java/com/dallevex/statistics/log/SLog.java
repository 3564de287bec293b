package com.dallevex.statistics.log;

import android.util.Log;

/** The statistics SDK's log: to the IL that the app gave, else to android.util.Log. */
public class SLog {
    private static IL sLog;

    public static void setLogImp(IL log) {
        sLog = log;
    }

    public static void info(String tag, String msg) {
        if (sLog != null) {
            sLog.info(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }
}
