package com.dallevex.niko.livingroom.manager.audio_room.api;

import com.duowan.Show.GetRoomMcInfoReq;
import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomMcListReq;
import com.duowan.Show.GetRoomMcListRsp;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AudioRoomApiHelper;

import huya.com.libcommon.http.udb.util.UdbUtil;

import io.reactivex.Observable;

/**
 * Requests of an audio room's seats and waiting list.
 */
public class AudioRoomApi {

    /**
     * The seats of the current room.
     */
    public static Observable<GetRoomMcInfoRsp> getMcInfoObservable() {
        return AudioRoomApiHelper.api().GetRoomMcInfo(new GetRoomMcInfoReq(UdbUtil.createRequestUserId(),
                LivingRoomManager.getInstance().getRoomId()));
    }

    /**
     * The waiting list of a room.
     */
    public static Observable<GetRoomMcListRsp> GetRoomMcList(long roomId) {
        return AudioRoomApiHelper.api().GetRoomMcList(new GetRoomMcListReq(UdbUtil.createRequestUserId(), roomId));
    }
}
