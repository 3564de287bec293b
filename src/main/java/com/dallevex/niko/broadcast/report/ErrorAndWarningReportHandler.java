/*
 * Sends each engine error and warning to the tracker as the same event, EVENT_AGORA_ERROR, told
 * apart by the key "error_code" or "warning_code". Each event also carries the room id, the uid
 * and the link type's number, all as strings. The room id can change through setlRoomId, while the
 * uid and the type stay fixed.
 */
package com.dallevex.niko.broadcast.report;

import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;

/** Reports the media engine's errors and warnings with the room, the user and their role in it. */
public class ErrorAndWarningReportHandler extends MediaSDKWrapper.SimpleEventHandler {
    private long mRoomId;
    private final long mUid;
    private final UserLinkType mLinkType;

    public ErrorAndWarningReportHandler(long roomId, long uid, UserLinkType linkType) {
        mRoomId = roomId;
        mUid = uid;
        mLinkType = linkType;
    }

    /**
     * Only reports made after this call carry the new room id.
     */
    public void setlRoomId(long roomId) {
        mRoomId = roomId;
    }

    @Override
    public void onError(int errorCode) {
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_AGORA_ERROR, "error_code", String.valueOf(errorCode),
                "room_id", String.valueOf(mRoomId), "uid", String.valueOf(mUid), "type", String.valueOf(mLinkType.getValue()));
    }

    @Override
    public void onWarning(int warn) {
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_AGORA_ERROR, "warning_code", String.valueOf(warn),
                "room_id", String.valueOf(mRoomId), "uid", String.valueOf(mUid), "type", String.valueOf(mLinkType.getValue()));
    }
}
