/*
 * A plain holder for the anchor push switch. Setters fill status, platform and sGuid, and toMap
 * puts all three into the form map whether they were set or not, so unset fields go out as 0 or
 * null.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the anchor push switch of this device on (1) or off (0).
 */
public class ChangePushSwitchStatusRequest extends BaseRequest {

    private int status;
    /**
     * PushMessageApi's anchorPushChangeSwitchStatus does not set platform, so the caller must.
     */
    private int platform;
    private String sGuid;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setSGuid(String sGuid) {
        this.sGuid = sGuid;
    }

    /**
     * Fields are boxed into the map as they stand, including a null sGuid.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("status", status);
        paramsMap.put("platform", platform);
        paramsMap.put("sGuid", sGuid);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
