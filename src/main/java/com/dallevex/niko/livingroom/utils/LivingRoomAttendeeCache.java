/*
 * Keeps one process-wide table of the room's online users, keyed by uid. subscribeEventBus
 * registers the singleton once, each online-users notice then replaces the whole table,
 * getUserInfo reads from it, and unsubscribeEventBus unregisters and empties it. Every method
 * locks the instance, so the event thread and readers never see a half-built table.
 */
package com.dallevex.niko.livingroom.utils;

import com.duowan.Show.RoomListUserInfo;
import com.duowan.Show.RoomOnlineUsersChgNotice;

import huya.com.libcommon.eventbus.EventBusManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps the room's online users (as the last online-users notice listed them) to look a chat
 * sender's rank and level up by uid.
 */
public class LivingRoomAttendeeCache {
    private static final LivingRoomAttendeeCache sInstance = new LivingRoomAttendeeCache();
    private final Map<Long, RoomListUserInfo> mUsers = new HashMap<>();
    private boolean mSubscribed;

    public static LivingRoomAttendeeCache getInstance() {
        return sInstance;
    }

    public synchronized void subscribeEventBus() {
        if (!mSubscribed) {
            mSubscribed = true;
            EventBusManager.register(this);
        }
    }

    public synchronized void unsubscribeEventBus() {
        if (mSubscribed) {
            mSubscribed = false;
            EventBusManager.unregister(this);
        }
        mUsers.clear();
    }

    @Subscribe
    public synchronized void onRoomOnlineUsersChgNotice(RoomOnlineUsersChgNotice notice) {
        // Clearing first drops users the new notice no longer lists; a null notice or list leaves
        // the table empty, and a uid listed twice keeps its last entry.
        mUsers.clear();
        if (notice != null && notice.vUserList != null) {
            for (RoomListUserInfo info : notice.vUserList) {
                mUsers.put(info.lUserId, info);
            }
        }
    }

    public synchronized RoomListUserInfo getUserInfo(long uid) {
        return mUsers.get(uid);
    }
}
