package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether a fan follows an anchor, and how many fans the anchor has.
 */
public class IsFollowRequest extends BaseRequest {

    public long anchorID;
    public long fanID;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("anchorID", anchorID);
        paramsMap.put("fanID", fanID);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
