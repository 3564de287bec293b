package com.dallevex.niko.livingroom.event;

/**
 * The current user shared the room and the server recorded it.
 */
public class LivingMyselfShareRoomEvent {
    public String platformName;
    public long roomId;

    public LivingMyselfShareRoomEvent(String platformName, long roomId) {
        this.platformName = platformName;
        this.roomId = roomId;
    }
}
