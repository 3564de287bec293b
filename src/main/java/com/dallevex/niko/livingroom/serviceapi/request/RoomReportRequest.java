/*
 * Carries one room report: the room, the reported and reporting users, the chosen reason and an
 * image URL. toMap hands them on under their field names.
 */
package com.dallevex.niko.livingroom.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a room (or a user in it) for a reason, with an optional screen capture.
 */
public class RoomReportRequest extends BaseRequest {
    private final long roomId;
    private final long reportedUid;
    private final long reporterUid;
    private final int reasonId;
    /**
     * It is put into the map as given, so with no image a null value goes under "imageUrl".
     */
    private final String imageUrl;

    public RoomReportRequest(long roomId, long reportedUid, long reporterUid, int reasonId, String imageUrl) {
        this.roomId = roomId;
        this.reportedUid = reportedUid;
        this.reporterUid = reporterUid;
        this.reasonId = reasonId;
        this.imageUrl = imageUrl;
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
        map.put("reasonId", reasonId);
        map.put("imageUrl", imageUrl);
        return map;
    }
}
