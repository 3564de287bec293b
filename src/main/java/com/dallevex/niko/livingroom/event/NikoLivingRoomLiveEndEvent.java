package com.dallevex.niko.livingroom.event;

/**
 * The live in the room ended.
 */
public class NikoLivingRoomLiveEndEvent {
    public long roomId;

    public NikoLivingRoomLiveEndEvent(long roomId) {
        this.roomId = roomId;
    }
}
