package com.dallevex.niko.livingroom.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which users' share messages the room's public chat has shown, so each shows once per
 * live; cleared when a live starts.
 */
public class SharePublicMsgManager {
    private static final SharePublicMsgManager sInstance = new SharePublicMsgManager();
    private final Set<Long> mShownUids = new HashSet<>();

    public static SharePublicMsgManager getInstance() {
        return sInstance;
    }

    public synchronized void clear() {
        mShownUids.clear();
    }
}
