package com.dallevex.niko.livingroom.widget.share;

/**
 * Result ("success", "failed", "cancel") of sharing a moment on a channel, from a screen.
 */
public class EventShareResult {
    public String channel;
    public String result;
    public long lMomId;
    public String activityName;

    public EventShareResult(String channel, String result, long lMomId, String activityName) {
        this.channel = channel;
        this.result = result;
        this.lMomId = lMomId;
        this.activityName = activityName;
    }
}
