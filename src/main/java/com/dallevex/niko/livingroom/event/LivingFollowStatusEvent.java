package com.dallevex.niko.livingroom.event;

/**
 * The follow state of an anchor changed (from the room, a web page or elsewhere).
 */
public class LivingFollowStatusEvent {
    public boolean isFollow;
    public long anchorId;

    public LivingFollowStatusEvent(boolean isFollow, long anchorId) {
        this.isFollow = isFollow;
        this.anchorId = anchorId;
    }
}
