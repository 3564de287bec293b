package com.dallevex.niko.livingroom.event;

/**
 * A web page asked to share a room on a platform.
 */
public class LivingShareJsBridgeEvent {
    public String platfrom;
    public long roomId;
    public long udbUserId;
}
