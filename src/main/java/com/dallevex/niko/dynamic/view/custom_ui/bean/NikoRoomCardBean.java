package com.dallevex.niko.dynamic.view.custom_ui.bean;

import com.duowan.Show.LiveRoomRsp;

/**
 * What a live-room card shows, taken from the room (an empty card without one). mCardTag is the
 * line under the name, e.g. why the room is shown.
 */
public class NikoRoomCardBean {
    public LiveRoomRsp mLiveRoomRsp;
    public long mRoomId;
    public long mAnchorId;
    public String mRoomName = "";
    public String mCoverUrl = "";
    public String mUserAvatarUrl = "";
    public String mCardTag = "";
    public int mViewerNum;
    public int mPkState;
    public int mLiveType;
    public String countryCode = "";
    public int lcid;
    public int heat;
    public int sex;

    public NikoRoomCardBean() {
    }

    public NikoRoomCardBean(LiveRoomRsp room) {
        this(room, "");
    }

    public NikoRoomCardBean(LiveRoomRsp room, String tag) {
        mCardTag = tag;
        if (room == null) {
            return;
        }
        mLiveRoomRsp = room;
        mRoomId = room.lId;
        mAnchorId = room.lAnchorId;
        mRoomName = room.sRoomTheme;
        // The room's screenshot when it has one, else the anchor's avatar.
        mCoverUrl = room.sRoomScreenshots == null || room.sRoomScreenshots.isEmpty() ? room.sAnchorAvatarUrl : room.sRoomScreenshots;
        mUserAvatarUrl = room.sAnchorAvatarUrl;
        mViewerNum = room.iViewerNum;
        mPkState = room.iPkState;
        mLiveType = room.iLiveType;
        countryCode = room.sCountryCode;
        lcid = room.iLcid;
        heat = room.iHeat;
        sex = room.iSex;
    }
}
