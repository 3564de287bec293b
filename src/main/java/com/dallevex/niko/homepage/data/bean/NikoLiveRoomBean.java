/*
 * A plain holder for one live room's fields, with a getter and setter for most of them; it
 * computes nothing. It adds these fields to the report data that NikoStatBean carries, and
 * RoomBean extends it with the fields only the room screen uses. lx and ly have setters but no
 * getters, so code outside the class can write them but cannot read them back.
 */
package com.dallevex.niko.homepage.data.bean;

import java.util.List;

/**
 * A live room as the lists and the living room show it (built from LiveRoomRsp, or read from the
 * server's JSON).
 */
public class NikoLiveRoomBean extends NikoStatBean {
    /**
     * The room's own id, kept separate from anchorId.
     */
    private long id;
    private int distance;
    private String roomTheme;
    private String anchorName;
    private String anchorAvatarUrl;
    private long anchorId;
    private int viewerNum;
    private int fanCount;
    private boolean follow;
    private int liveState;
    /**
     * Stored as an int. NikoRoomColumnBean and NikoChatRoomTagTarsBean compare language ids as
     * text, so use String.valueOf(lcid) to match against them.
     */
    private int lcid;
    private int heat;
    private String countryCode;
    private int lx;
    private int ly;
    private int sex;
    /**
     * streamUrl and stream are separate fields with separate setters, so setting one leaves the
     * other unchanged.
     */
    private String streamUrl;
    /**
     * Keyed as HomeRoomScreenShotBean describes, where key 2 is the room's current cover. The list
     * is null until set, so check it before iterating or searching for that key.
     */
    private List<HomeRoomScreenShotBean> roomScreenshots;
    /**
     * Read and written only through getiGoingSuperLv and setiGoingSuperLv, whose names keep the
     * field's lower-case i.
     */
    private int iGoingSuperLv;
    private String stream;
    private int liveType;
    /**
     * An int, set and read as the server gives it; no flag or range is checked here.
     */
    private int treasureBox;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getRoomTheme() {
        return roomTheme;
    }

    public void setRoomTheme(String roomTheme) {
        this.roomTheme = roomTheme;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public String getAnchorAvatarUrl() {
        return anchorAvatarUrl;
    }

    public void setAnchorAvatarUrl(String anchorAvatarUrl) {
        this.anchorAvatarUrl = anchorAvatarUrl;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public int getViewerNum() {
        return viewerNum;
    }

    public void setViewerNum(int viewerNum) {
        this.viewerNum = viewerNum;
    }

    public int getFanCount() {
        return fanCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public int getLiveState() {
        return liveState;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public int getLcid() {
        return lcid;
    }

    public void setLcid(int lcid) {
        this.lcid = lcid;
    }

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLx(int lx) {
        this.lx = lx;
    }

    public void setLy(int ly) {
        this.ly = ly;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public List<HomeRoomScreenShotBean> getRoomScreenshots() {
        return roomScreenshots;
    }

    public void setRoomScreenshots(List<HomeRoomScreenShotBean> roomScreenshots) {
        this.roomScreenshots = roomScreenshots;
    }

    public int getiGoingSuperLv() {
        return iGoingSuperLv;
    }

    public void setiGoingSuperLv(int iGoingSuperLv) {
        this.iGoingSuperLv = iGoingSuperLv;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getTreasureBox() {
        return treasureBox;
    }

    public void setTreasureBox(int treasureBox) {
        this.treasureBox = treasureBox;
    }
}
