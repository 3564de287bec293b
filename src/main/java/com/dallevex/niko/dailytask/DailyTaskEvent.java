package com.dallevex.niko.dailytask;

/** A daily task was tapped (or done): the live room starts what the task asks for. */
public class DailyTaskEvent {

    public enum Type {
        LINK_MIC, CROOSE_ROOM, PK, GIFT, ANCHOR_BATCH_FOLLOW, ANCHOR_FOLLOW_FANS_SHOW_DATACARD, ANCHOR_GET_REWRAD_SUCCESS
    }

    public Type eventType;
    /** The fan whose data card to show, for ANCHOR_FOLLOW_FANS_SHOW_DATACARD. */
    public long fanUdbUserId;

    public DailyTaskEvent(Type eventType) {
        this.eventType = eventType;
    }

    public DailyTaskEvent(Type eventType, long fanUdbUserId) {
        this.eventType = eventType;
        this.fanUdbUserId = fanUdbUserId;
    }
}
