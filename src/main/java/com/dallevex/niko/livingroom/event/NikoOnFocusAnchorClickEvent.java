package com.dallevex.niko.livingroom.event;

/**
 * The user asked to follow the room's anchor; from names where (for statistics), needAnimation
 * whether the follow button animates, finishActivity whether the room closes afterwards.
 */
public class NikoOnFocusAnchorClickEvent {
    private String mFrom;
    private boolean mNeedAnimation = true;
    private boolean mFinishActivity;

    public NikoOnFocusAnchorClickEvent() {
    }

    public NikoOnFocusAnchorClickEvent(String from) {
        mFrom = from;
    }

    public String getFrom() {
        return mFrom;
    }

    public boolean isNeedAnimation() {
        return mNeedAnimation;
    }

    public void setNeedAnimation(boolean needAnimation) {
        mNeedAnimation = needAnimation;
    }

    public boolean isFinishActivity() {
        return mFinishActivity;
    }

    public void setFinishActivity(boolean finishActivity) {
        mFinishActivity = finishActivity;
    }
}
