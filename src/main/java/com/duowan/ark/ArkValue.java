package com.duowan.ark;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** Process-wide values of the framework, set by the application at start. */
public class ArkValue {
    public static Context gContext;
    public static String gTag = "ark";
    public static int gShortSide;
    public static int gLongSide;
    private static String sChannelName = "";
    private static String sHotfixVersion = "";

    public static void setChannelName(String channel) {
        sChannelName = channel == null ? "" : channel;
    }

    public static String channelName() {
        return sChannelName;
    }

    /** The version of the hot fix applied to this install, or the app's version name without one. */
    public static String hotfixVersion() {
        if (!sHotfixVersion.isEmpty() || gContext == null) {
            return sHotfixVersion;
        }
        try {
            return gContext.getPackageManager().getPackageInfo(gContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Records the screen's short and long sides, in pixels. */
    public static void updateScreenValue(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        gShortSide = Math.min(dm.widthPixels, dm.heightPixels);
        gLongSide = Math.max(dm.widthPixels, dm.heightPixels);
    }
}
