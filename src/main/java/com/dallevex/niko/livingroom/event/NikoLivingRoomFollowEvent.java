/*
 * Mutable record of a live-room follow result; position starts at -1.
 */
package com.dallevex.niko.livingroom.event;

/**
 * 直播间内关注事件
 */
public class NikoLivingRoomFollowEvent {
    public boolean isSuccess;
    public boolean isFollow;
    public int position = -1;
    public long anchorId;
}
