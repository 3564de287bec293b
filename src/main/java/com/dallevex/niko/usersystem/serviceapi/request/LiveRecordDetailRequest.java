/*
 * Carries an anchor id and a date for a request of one day's broadcasts. Both are set through
 * setters, and toMap sends them under the keys anchorId and date.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * An anchor's broadcasts of one day.
 */
public class LiveRecordDetailRequest extends BaseRequest {

    private long anchorId;
    private String date;

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        // An anchorId that was never set goes out as 0, and a date that was never set goes out as
        // a null value.
        paramsMap.put("anchorId", anchorId);
        paramsMap.put("date", date);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
