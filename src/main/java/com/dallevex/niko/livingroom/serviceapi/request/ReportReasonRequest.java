package com.dallevex.niko.livingroom.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the reasons a user may give for a report of a kind, in a language.
 */
public class ReportReasonRequest extends BaseRequest {
    private final int reportType;
    private final int lcid;

    public ReportReasonRequest(int reportType, int lcid) {
        this.reportType = reportType;
        this.lcid = lcid;
    }

    @Override
    public int getKeyType() {
        return KEY_TYPE;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("reportType", reportType);
        map.put("lcid", lcid);
        return map;
    }
}
