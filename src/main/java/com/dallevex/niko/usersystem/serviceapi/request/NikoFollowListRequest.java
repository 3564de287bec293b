/*
 * Carries the user id of a request for the anchors that user follows. The id is fixed in the
 * constructor, and toMap sends it under the key udbUserId.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The live anchors that a user follows.
 */
public class NikoFollowListRequest extends BaseRequest {

    /**
     * Only the constructor sets this, so one request object always asks about one user.
     */
    private long udbUserId;

    public NikoFollowListRequest(long udbUserId) {
        this.udbUserId = udbUserId;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("udbUserId", udbUserId);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
