package com.dallevex.niko.livingroom.bean;

/**
 * Outcome of a follow or unfollow request for an anchor.
 */
public class FollowResult {
    private long anchorId;
    private boolean success;

    public long getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
