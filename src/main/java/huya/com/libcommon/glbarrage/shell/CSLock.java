/*
 * Spin lock on an AtomicInteger where 1 means free and 2 means held. lock makes one
 * compare-and-set attempt. tryLock repeats it up to count times, or forever for -1. unLock always
 * resets the value to free without checking who holds it, so callers should call it only after a
 * successful lock.
 */
package huya.com.libcommon.glbarrage.shell;

import java.util.concurrent.atomic.AtomicInteger;

public class CSLock {
    private AtomicInteger mLock = new AtomicInteger(1);

    private CSLock() {
    }

    public static CSLock createLock() {
        return new CSLock();
    }

    public final boolean lock() {
        return mLock.compareAndSet(1, 2);
    }

    // count == -1 spins until the lock is taken
    public final boolean tryLock(int count) {
        if (-1 == count) {
            while (!lock()) ;
            return true;
        }

        boolean sucess = false;
        // Any count of 0 or below, other than -1, returns false without trying.
        for (int i = 0; i < count; ++i) {
            sucess = lock();
            if (sucess) {
                break;
            }
        }
        return sucess;
    }

    public final void unLock() {
        mLock.set(1);
    }

    public final int getLockValue() {
        return mLock.get();
    }
}
