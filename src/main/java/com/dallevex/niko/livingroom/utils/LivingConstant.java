package com.dallevex.niko.livingroom.utils;

/**
 * Constants of the living room.
 */
public class LivingConstant {
    /**
     * A room's share link is this base followed by the room id; the host is replaced by the share
     * domain of the remote config.
     */
    public static final String SHARE_BASE_URL = "https://live-a.example/live/";
}
