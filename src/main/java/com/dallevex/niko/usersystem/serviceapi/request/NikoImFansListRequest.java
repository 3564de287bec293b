/*
 * Carries one page query of a user's fans: page index, page size, user id and language id, all
 * fixed by the constructor. On each call, toMap copies the four into a new map under their field
 * names, so repeated calls build the same parameters.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of a user's fans, for the message contacts.
 */
public class NikoImFansListRequest extends BaseRequest {

    private int pageIndex;
    private int pageSize;
    private long udbUserId;
    /**
     * Put into the map as given, so a null language id goes out as a null value.
     */
    private String languageId;

    public NikoImFansListRequest(int pageIndex, int pageSize, long udbUserId, String languageId) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.udbUserId = udbUserId;
        this.languageId = languageId;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("udbUserId", udbUserId);
        paramsMap.put("languageId", languageId);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
