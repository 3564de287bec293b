package com.dallevex.niko.usersystem.bean;

import huya.com.libcommon.datastats.NikoResourceEvent;

/**
 * One row of a follow or fans list: the user (an anchor when followed), whether they are live
 * and in which room, and whether the signed-in user follows them. statPosition and extra are set
 * on the client for the list reports.
 */
public class NikoAnchorFollowInfoBean {
    private long anchorID;
    private String anchorName;
    private String anchorImage;
    private long roomID;
    private boolean onLive;
    private boolean follow;
    private int level;
    private String stream;
    private String streamUrl;
    private String roomTitle;
    private long viewerNum;
    private int statPosition;
    private NikoResourceEvent.SinfoBean extra;

    public long getAnchorID() {
        return anchorID;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getAnchorImage() {
        return anchorImage;
    }

    public long getRoomID() {
        return roomID;
    }

    public boolean isOnLive() {
        return onLive;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public int getLevel() {
        return level;
    }

    public String getStream() {
        return stream;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public long getViewerNum() {
        return viewerNum;
    }

    public int getStatPosition() {
        return statPosition;
    }

    public void setStatPosition(int statPosition) {
        this.statPosition = statPosition;
    }

    public NikoResourceEvent.SinfoBean getExtra() {
        return extra;
    }

    public void setExtra(NikoResourceEvent.SinfoBean extra) {
        this.extra = extra;
    }

    /**
     * One language's name of the user's country.
     */
    public static class CountryValueBean {
        private int langId;
        private String value;

        public int getLangId() {
            return langId;
        }

        public String getValue() {
            return value;
        }
    }
}
