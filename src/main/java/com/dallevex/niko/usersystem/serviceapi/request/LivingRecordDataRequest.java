/*
 * Carries the anchor id of a request for the days on which that anchor broadcast. setAnchorId
 * supplies it, and toMap sends it under the key anchorId; without the setter, 0 is sent.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The days on which an anchor broadcast.
 */
public class LivingRecordDataRequest extends BaseRequest {

    private long anchorId;

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("anchorId", anchorId);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
