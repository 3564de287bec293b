/*
 * Holds one nickname report for the audit service: a business code, the nickname text, a message
 * time, the user's uid, a unique id and a return-data string. All are fixed at construction and
 * readable through getters, and toMap sends them under keys equal to the field names.
 */
package com.dallevex.niko.livingroom.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a user's nickname to the audit service.
 */
public class NickNameReportRequest extends BaseRequest {
    private final int businessCode;
    private final String content;
    private final long absMessageTime;
    private final long uid;
    private final String uniqueId;
    private final String returnData;

    /**
     * Nothing is validated, and the two long arguments sit next to each other, so swapping
     * absMessageTime and uid compiles silently.
     */
    public NickNameReportRequest(int businessCode, String content, long absMessageTime, long uid, String uniqueId, String returnData) {
        this.businessCode = businessCode;
        this.content = content;
        this.absMessageTime = absMessageTime;
        this.uid = uid;
        this.uniqueId = uniqueId;
        this.returnData = returnData;
    }

    public int getBusinessCode() {
        return businessCode;
    }

    public String getContent() {
        return content;
    }

    public long getAbsMessageTime() {
        return absMessageTime;
    }

    public long getUid() {
        return uid;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getReturnData() {
        return returnData;
    }

    @Override
    public int getKeyType() {
        return KEY_TYPE;
    }

    @Override
    public Map<String, Object> toMap() {
        // A new map is built on each call, with six entries whose keys match the getters' names;
        // null strings go in as null values.
        Map<String, Object> map = new HashMap<>();
        map.put("businessCode", businessCode);
        map.put("content", content);
        map.put("absMessageTime", absMessageTime);
        map.put("uid", uid);
        map.put("uniqueId", uniqueId);
        map.put("returnData", returnData);
        return map;
    }
}
