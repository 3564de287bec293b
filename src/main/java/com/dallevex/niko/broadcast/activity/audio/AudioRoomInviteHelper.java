package com.dallevex.niko.broadcast.activity.audio;

import com.duowan.Show.RoomListUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Who the anchor invited to a seat lately: a user can be invited again only after 30 s (until then
 * the button shows "invited"). Cleared when the anchor's audio room closes.
 */
public class AudioRoomInviteHelper {
    static final long CD_MS = 30_000;
    private static final AudioRoomInviteHelper sInstance = new AudioRoomInviteHelper();

    private final Map<Long, Long> mInvitedAt = new HashMap<>();

    public static AudioRoomInviteHelper instance() {
        return sInstance;
    }

    public synchronized void put(RoomListUserInfo user) {
        mInvitedAt.put(user.lUserId, System.currentTimeMillis());
    }

    public synchronized boolean isInCD(RoomListUserInfo user) {
        Long at = mInvitedAt.get(user.lUserId);
        return at != null && System.currentTimeMillis() - at < CD_MS;
    }

    public synchronized void clear() {
        mInvitedAt.clear();
    }
}
