package com.dallevex.niko.common.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Guards against double taps: a click counts as "fast" when it comes within the interval of the
 * previous accepted click (globally, or on the same view).
 */
public class RxClickUtils {

    private static final int DEFAULT_INTERVAL = 500;
    private static long sLastClickTime;
    private static final WeakHashMap<View, Long> sViewClickTimes = new WeakHashMap<>();

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static synchronized boolean isFastClick(int interval) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static boolean isFastClick(View view) {
        return isFastClick(view, DEFAULT_INTERVAL);
    }

    public static synchronized boolean isFastClick(View view, int interval) {
        if (view == null) {
            return isFastClick(interval);
        }
        long now = SystemClock.elapsedRealtime();
        Long last = sViewClickTimes.get(view);
        if (last != null && now - last < interval) {
            return true;
        }
        sViewClickTimes.put(view, now);
        return false;
    }
}
