package com.duowan.ark.framework.service;

/** Base of a service that ServiceCenter starts when it is first asked for. */
public abstract class AbsXService {
    private boolean mStarted;

    public void onStart(AbsXService... dependencies) {
        mStarted = true;
    }

    public void onStop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }
}
