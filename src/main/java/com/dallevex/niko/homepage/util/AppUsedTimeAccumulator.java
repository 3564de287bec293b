/*
 * Adds the wall-clock length of each start/end interval to a millisecond total kept in the home
 * preference file. The flag and timestamps are only touched inside synchronized methods, and reads
 * include a still-open interval without saving it.
 */
package com.dallevex.niko.homepage.util;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

public final class AppUsedTimeAccumulator {
    private volatile static boolean isStarted;

    private static long mStartTime;
    private static long mEndTime;

    public static synchronized void startAccumulate() {
        if (isStarted) {
            // Closing the open interval first saves it, so a second start never discards elapsed
            // time.
            endAccumulate();
        }
        mStartTime = System.currentTimeMillis();
        isStarted = true;
    }

    public static synchronized void endAccumulate() {
        if (!isStarted) {
            return;
        }
        // Cleared before saving, so the getUsedTime call inside saveUsedTime returns only the
        // stored total and the interval is not counted twice.
        isStarted = false;

        mEndTime = System.currentTimeMillis();

        saveUsedTime();
    }

    public static void resetUsedTime() {
        endAccumulate();
        // The open interval is saved first, so the zero written here is the final value.
        SharedPreferenceManager.WriteLongPreferences(HomeConstant.HOME_PREFERENCE, HomeConstant.APP_USED_TIME, 0);
    }

    /**
     * 获取截止目前为止(包括本次未保存的),已经使用的时长
     */
    public static synchronized long getUsedTime() {
        long localUsedTime = 0;
        if (isStarted) {
            // A negative difference, e.g. after the system clock moves back, counts as zero.
            long temp = System.currentTimeMillis() - mStartTime;
            if (temp > 0) {
                localUsedTime = temp;
            }
        }

        long sharedTime = SharedPreferenceManager.ReadLongPreferences(HomeConstant.HOME_PREFERENCE, HomeConstant.APP_USED_TIME, 0);
        return localUsedTime + sharedTime;
    }

    /**
     * 判断提交累计时长, 是否已经超过设定的时长
     */
    public static synchronized boolean isUsedTimeExceed(long duration) {
        // Strictly greater: a total exactly equal to duration returns false.
        return getUsedTime() > duration;
    }

    private synchronized static void saveUsedTime() {
        long locusedTime = getUsedTime();

        // Example: stored 5000, start 1000, end 4000 gives 3000 + 5000 = 8000 written back; a
        // non-positive sum writes nothing and keeps both timestamps.
        long usedTime = mEndTime - mStartTime + locusedTime;
        if (usedTime > 0) {
            SharedPreferenceManager.WriteLongPreferences(HomeConstant.HOME_PREFERENCE, HomeConstant.APP_USED_TIME, usedTime);
            mEndTime = 0;
            mStartTime = 0;
        }
    }
}
