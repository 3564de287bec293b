/*
 * Event object for switching to another live room, holding the room and anchor IDs, a live type
 * and the isNeedUpMicAudioRoom flag as public mutable fields set by the constructor.
 */
package com.dallevex.niko.common.event;

public class NikoSwitchLivingRoomEvent {
    public long roomId = 0L;
    public long anchorId = 0L;
    public int liveType = 0;
    public boolean isNeedUpMicAudioRoom = false;

    public NikoSwitchLivingRoomEvent(long roomId, long anchorId, int liveType, boolean isNeedUpMicAudioRoom) {
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.liveType = liveType;
        this.isNeedUpMicAudioRoom = isNeedUpMicAudioRoom;
    }
}
