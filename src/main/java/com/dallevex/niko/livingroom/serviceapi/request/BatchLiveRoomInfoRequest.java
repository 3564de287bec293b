/*
 * Wraps a list of room ids in a BaseRequest; toMap sends the whole list under the single key
 * "roomIds".
 */
package com.dallevex.niko.livingroom.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for the info of several rooms at once.
 */
public class BatchLiveRoomInfoRequest extends BaseRequest {
    private final List<Long> roomIds;

    public BatchLiveRoomInfoRequest(List<Long> roomIds) {
        // Only the reference is kept, so changes the caller makes to the list before sending still
        // show up in toMap.
        this.roomIds = roomIds;
    }

    @Override
    public int getKeyType() {
        return KEY_TYPE;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("roomIds", roomIds);
        return map;
    }
}
