package huya.com.libcommon.utils;

import android.os.SystemClock;

/**
 * A time lock against repeated actions: tryLock takes it when the last take is at least the given
 * time ago, and fails while it is held.
 */
public class Lock {

    private static long sLockedAt = -1;

    private Lock() {
    }

    public static synchronized boolean tryLock(long holdMillis) {
        long now = SystemClock.elapsedRealtime();
        if (sLockedAt >= 0 && now - sLockedAt < holdMillis) {
            return false;
        }
        sLockedAt = now;
        return true;
    }
}
