package com.dallevex.niko.dynamic.bean;

/**
 * Posted on the event bus when the server has counted a share of a moment: its new share count.
 */
public class EventUpdateShareCount {
    public long momId;
    public int shareCount;

    public EventUpdateShareCount(long momId, int shareCount) {
        this.momId = momId;
        this.shareCount = shareCount;
    }
}
