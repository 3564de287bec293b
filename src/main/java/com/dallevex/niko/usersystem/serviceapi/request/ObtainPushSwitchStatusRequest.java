/*
 * Carries the device guid and platform code of a request for this device's anchor push switch.
 * Both are set through setters, and toMap sends them under the keys sGuid and platform.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the anchor push switch of this device.
 */
public class ObtainPushSwitchStatusRequest extends BaseRequest {

    private String sGuid;
    private int platform;

    public void setSGuid(String sGuid) {
        this.sGuid = sGuid;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sGuid", sGuid);
        // A platform that was never set goes out as 0.
        paramsMap.put("platform", platform);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
