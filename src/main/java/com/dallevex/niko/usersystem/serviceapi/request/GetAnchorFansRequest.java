/*
 * Holds a user id and paging values, copies all three into the form map, and uses keyType 1.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of an anchor's fans.
 */
public class GetAnchorFansRequest extends BaseRequest {

    public long userID;
    /**
     * pageIndex and pageCount together select the page; if left unset, both go out as 0.
     */
    public int pageIndex;
    public int pageCount;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userID", userID);
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageCount", pageCount);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
