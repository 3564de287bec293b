/*
 * Sends a single userId field in the form map, with keyType 1.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's account info.
 */
public class GetUserInfoRequest extends BaseRequest {

    /**
     * If left unset, the id goes out as 0.
     */
    public long userId;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
