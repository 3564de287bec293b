package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows several anchors at once (the follows kept while logged out); anchorIDs and roomIDs are parallel lists.
 */
public class BatchFollowOptionRequest extends BaseRequest {

    public java.util.ArrayList<Long> anchorIDs;
    public long fanID;
    public java.util.ArrayList<Long> roomIDs;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("anchorIDs", anchorIDs);
        paramsMap.put("fanID", fanID);
        paramsMap.put("roomIDs", roomIDs);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
