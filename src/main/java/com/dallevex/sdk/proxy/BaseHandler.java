package com.dallevex.sdk.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A worker's handler: each task it runs is taken off the worker's TaskCounter. */
public class BaseHandler extends Handler {
    private final TaskCounter mCounter;

    public BaseHandler(TaskCounter counter, Looper looper) {
        super(looper);
        mCounter = counter;
    }

    @Override
    public void dispatchMessage(Message msg) {
        mCounter.sub();
        super.dispatchMessage(msg);
    }
}
