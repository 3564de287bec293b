package com.dallevex.sdk.proxy;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts the tasks queued on a worker and not yet run (ReportWorker's queue). */
public class TaskCounter {
    private final String mName;
    private final AtomicInteger mCount = new AtomicInteger();

    public TaskCounter(String name) {
        mName = name;
    }

    public void add() {
        mCount.incrementAndGet();
    }

    /** Never goes below zero (a cancel of a task that already ran). */
    public void sub() {
        mCount.updateAndGet(n -> n > 0 ? n - 1 : 0);
    }

    public void reset() {
        mCount.set(0);
    }

    @Override
    public String toString() {
        return mName + ":" + mCount.get();
    }
}
