// Stand-in for the signal SDK's push manager (com.hysignal.biz.HySignalPushManager): the long
// connection that delivers server pushes; here no connection is opened and init only marks it
// ready.
package com.hysignal.biz;

public class HySignalPushManager {
    private static final HySignalPushManager sInstance = new HySignalPushManager();
    private boolean mInited;

    public static HySignalPushManager getInstance() {
        return sInstance;
    }

    public void init() {
        mInited = true;
    }

    public boolean isInited() {
        return mInited;
    }
}
