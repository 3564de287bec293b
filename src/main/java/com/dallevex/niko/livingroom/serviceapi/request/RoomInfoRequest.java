/*
 * Asks for one room's info as seen by one user; toMap sends the three fields without their m
 * prefix.
 */
package com.dallevex.niko.livingroom.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for a room's info, as the given user sees it.
 */
public class RoomInfoRequest extends BaseRequest {
    /**
     * The fields are public and no constructor sets them, so any field left alone is sent as 0.
     */
    public long mRoomId;
    public long mUserId;
    public long mAnchorId;

    @Override
    public int getKeyType() {
        return KEY_TYPE;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", mRoomId);
        map.put("userId", mUserId);
        map.put("anchorId", mAnchorId);
        return map;
    }
}
