/*
 * Answers two questions about activities: whether a given activity class is at the top of the most
 * recent running task, and whether an activity still has a live window that can host views. The
 * Activity overload reduces to the class check.
 */
package com.dallevex.niko.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.Window;

import huya.com.libcommon.CommonApplication;

import java.util.List;

public class ActivityUtil {


    /**
     * Compares only fully qualified class names, so any instance of the same class counts. Returns
     * false when there is no app context or no task info.
     */
    public static boolean isForeground(Class<?> cls) {
        if (CommonApplication.getContext() == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) CommonApplication.getContext().
                getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (cls.getName().equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isForeground(Activity activity) {
        if (activity == null) {
            return false;
        }
        return isForeground(activity.getClass());
    }

    /**
     * True only when the activity isn't finishing and its decor view is attached to a window
     * token.
     */
    public static boolean hasWindowToken(Activity activity) {
        Window window = activity.getWindow();
        return !(activity.isFinishing()
                || window == null
                || window.getDecorView() == null
                || window.getDecorView().getWindowToken() == null);
    }

}
