/*
 * Holds one image report for the audit service: a serial, the user's uid, the report time, the
 * attachment's type and URL, and a report flag. All are fixed in the constructor and exposed by
 * getters, and toMap hands them to the BaseRequest machinery under keys that match the field
 * names.
 */
package com.dallevex.niko.livingroom.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a user's image (avatar or a picture sent in a chat) to the audit service.
 */
public class NickImageReportRequest extends BaseRequest {
    private final String serial;
    private final long uid;
    private final long reportTime;
    private final int attcType;
    private final String attcUrl;
    private final int isReport;

    /**
     * The arguments go straight into the final fields with no checks, so a null serial or attcUrl
     * reaches toMap as a null value.
     */
    public NickImageReportRequest(String serial, long uid, long reportTime, int attcType, String attcUrl, int isReport) {
        this.serial = serial;
        this.uid = uid;
        this.reportTime = reportTime;
        this.attcType = attcType;
        this.attcUrl = attcUrl;
        this.isReport = isReport;
    }

    public String getSerial() {
        return serial;
    }

    public long getUid() {
        return uid;
    }

    public long getReportTime() {
        return reportTime;
    }

    public int getAttcType() {
        return attcType;
    }

    public String getAttcUrl() {
        return attcUrl;
    }

    public int getIsReport() {
        return isReport;
    }

    @Override
    public int getKeyType() {
        return KEY_TYPE;
    }

    @Override
    public Map<String, Object> toMap() {
        // Each primitive is boxed as it is put, so uid 42 becomes the Long 42 under "uid"; every
        // call returns a fresh six-entry map.
        Map<String, Object> map = new HashMap<>();
        map.put("serial", serial);
        map.put("uid", uid);
        map.put("reportTime", reportTime);
        map.put("attcType", attcType);
        map.put("attcUrl", attcUrl);
        map.put("isReport", isReport);
        return map;
    }
}
