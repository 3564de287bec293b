package com.dallevex.niko.livingroom.manager;

/**
 * The room's data session (chat and pushes); paused while the room's stream is stopped.
 */
public class LivingDataSessionManager {
    private static final LivingDataSessionManager sInstance = new LivingDataSessionManager();
    private volatile boolean mPause;

    public static LivingDataSessionManager getInstance() {
        return sInstance;
    }

    public void setPause(boolean pause) {
        mPause = pause;
    }

    public boolean isPause() {
        return mPause;
    }
}
