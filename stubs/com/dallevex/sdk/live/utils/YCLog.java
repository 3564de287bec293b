// Stand-in for the media engine (com.dallevex.sdk.live): its log, written to android.util.Log.
package com.dallevex.sdk.live.utils;

import android.util.Log;

public class YCLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
