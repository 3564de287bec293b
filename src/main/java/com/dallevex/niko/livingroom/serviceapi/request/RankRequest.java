/*
 * Asks for one kind of contribution rank for one room; toMap sends the two values as "roomId" and
 * "rankType".
 */
package com.dallevex.niko.livingroom.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for a room's contribution rank of one kind (daily, weekly ...).
 */
public class RankRequest extends BaseRequest {
    private final long roomId;
    private final int rankType;

    public RankRequest(long roomId, int rankType) {
        this.roomId = roomId;
        this.rankType = rankType;
    }

    @Override
    public int getKeyType() {
        return KEY_TYPE;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        // rankType is passed on unchecked, so the server alone decides which values are valid.
        map.put("rankType", rankType);
        return map;
    }
}
