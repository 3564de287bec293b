package com.dallevex.niko.broadcast.activity.audio.viewer.bean;

import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomMcListRsp;

/** The room's seat settings together with its seat waiting list. */
public class RoomMicInfo {
    public final GetRoomMcInfoRsp roomMicInfo;
    public final GetRoomMcListRsp roomMicWaitingList;

    public RoomMicInfo(GetRoomMcInfoRsp roomMicInfo, GetRoomMcListRsp roomMicWaitingList) {
        this.roomMicInfo = roomMicInfo;
        this.roomMicWaitingList = roomMicWaitingList;
    }
}
