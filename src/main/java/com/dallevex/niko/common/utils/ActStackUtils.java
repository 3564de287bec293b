package com.dallevex.niko.common.utils;

import android.app.ActivityManager;
import android.content.Context;

/** Tells what started the app's process: an activity the user opened, or something in the background. */
public class ActStackUtils {

    /** Started to show an activity. */
    public static final int LAUNCH_ACT = 1;
    /** Started in the background (a push service, a receiver...). */
    public static final int LAUNCH_BACKGROUND = 2;

    public static int getLaunchType(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // 0: the system didn't say; the process is treated as the user's own start
        if (info.importance == 0 || info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            return LAUNCH_ACT;
        }
        return LAUNCH_BACKGROUND;
    }
}
