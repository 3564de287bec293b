/*
 * Runs a Runnable on the given Handler that increments a count and passes it to the callback. It
 * reposts itself each interval when repeating, or stops after one tick otherwise. start, stop and
 * the tick share the mRunning flag, so a tick already queued does nothing after stop.
 */
package com.dallevex.statistics.util;

import android.os.Handler;

/** Calls its callback every interval on the given handler, counting the calls, until stopped. */
public class Counter {
    public interface Callback {
        void onCount(int n);
    }

    private final Handler mHandler;
    private final long mInterval;
    private final boolean mRepeat;
    private Callback mCallback;
    private int mCount;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mCount++;
            if (mCallback != null) {
                mCallback.onCount(mCount);
            }
            if (mRepeat) {
                mHandler.postDelayed(this, mInterval);
            } else {
                mRunning = false;
            }
        }
    };

    public Counter(Handler handler, int start, long interval, boolean repeat) {
        mHandler = handler;
        // Counting continues from start, so the first callback gets start + 1; a restart does not
        // reset the count.
        mCount = start;
        mInterval = interval;
        mRepeat = repeat;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** Starts (again) after the delay, then ticks every interval. */
    public void start(long delay) {
        stop();
        mRunning = true;
        // The first tick comes after the delay plus one interval: start(1000) with a 500 ms
        // interval fires first at 1500 ms. The stop call above drops any pending tick, so only one
        // is ever queued.
        mHandler.postDelayed(mTick, delay + mInterval);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }
}
