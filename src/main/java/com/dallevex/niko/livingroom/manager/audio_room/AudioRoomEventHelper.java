package com.dallevex.niko.livingroom.manager.audio_room;

import huya.com.libcommon.datastats.NikoTrackerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of audio rooms: where a viewer asked to join as a guest, why a guest left, and how an
 * invitation box went away.
 */
public class AudioRoomEventHelper {
    static final String EVENT_JOIN_AS_GUEST = "sys/click/guestlive/join";
    static final String EVENT_GUEST_QUIT = "sys/click/guestlive/quit";
    static final String EVENT_INVITE_BOX_DISAPPEAR = "sys/pageshow/guestlive/invite_disappear";

    /**
     * from: 1 a seat, 2 the bottom button, 3 an invitation.
     */
    public static void setJoinAsAuestEventFrom(long anchorId, int from) {
        report(EVENT_JOIN_AS_GUEST, "anchor_id", String.valueOf(anchorId), "from", String.valueOf(from));
    }

    /**
     * type: 1 kicked out, 2 left by oneself.
     */
    public static void onGuestQuitLiveEvent(long anchorId, int type) {
        report(EVENT_GUEST_QUIT, "anchor_id", String.valueOf(anchorId), "type", String.valueOf(type));
    }

    /**
     * type: 1 accepted, 2 refused, 3 timed out.
     */
    public static void onInviteMsgboxDisapperEvent(int type) {
        report(EVENT_INVITE_BOX_DISAPPEAR, "type", String.valueOf(type));
    }

    private static void report(String eventId, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        NikoTrackerManager.getInstance().onEvent(eventId, params);
    }
}
