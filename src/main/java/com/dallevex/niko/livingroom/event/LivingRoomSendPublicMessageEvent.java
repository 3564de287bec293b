package com.dallevex.niko.livingroom.event;

/**
 * Result of sending a public chat message in the room.
 */
public class LivingRoomSendPublicMessageEvent {
    public boolean isSuccess;

    public LivingRoomSendPublicMessageEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
