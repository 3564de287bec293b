/*
 * Carries one chat-message report through BaseRequest: the constructor fixes the room, the
 * reported and reporting users, the message text and the chosen reason, and toMap turns them into
 * named values for the HTTP layer.
 */
package com.dallevex.niko.livingroom.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a chat message (barrage) a user sent in a room.
 */
public class BarrageReportRequest extends BaseRequest {
    private final long roomId;
    private final long reportedUid;
    private final long reporterUid;
    private final String content;
    private final int reasonId;

    public BarrageReportRequest(long roomId, long reportedUid, long reporterUid, String content, int reasonId) {
        this.roomId = roomId;
        this.reportedUid = reportedUid;
        this.reporterUid = reporterUid;
        this.content = content;
        this.reasonId = reasonId;
    }

    @Override
    public int getKeyType() {
        return KEY_TYPE;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("reportedUid", reportedUid);
        map.put("reporterUid", reporterUid);
        map.put("content", content);
        map.put("reasonId", reasonId);
        return map;
    }
}
