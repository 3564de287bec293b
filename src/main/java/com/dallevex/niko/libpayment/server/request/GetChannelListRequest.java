/*
 * Carries the country, business, room and in-app flag that decide which channels come back. They
 * are put into the map that OrderBaseRequest starts.
 */
package com.dallevex.niko.libpayment.server.request;

import huya.com.libcommon.http.udb.bean.UserInfoBean;

import java.util.Map;

/**
 * Asks which pay channels a country has for a business.
 */
public class GetChannelListRequest extends OrderBaseRequest {
    private final String countryCode;
    private final String businessId;
    private final long roomId;
    private final boolean inApp;

    /**
     * The caller supplies the user, so the request reflects whoever was passed in, not the current
     * login.
     */
    public GetChannelListRequest(UserInfoBean userInfoBean, String countryCode, String businessId, long roomId, boolean inApp) {
        this.userInfo = userInfoBean;
        this.countryCode = countryCode;
        this.businessId = businessId;
        this.roomId = roomId;
        this.inApp = inApp;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> params = super.toMap();
        params.put("countryCode", countryCode);
        params.put("businessId", businessId);
        // Autoboxed, so the map holds a Long and a Boolean. A roomId of 0 is still sent, since the
        // map never omits a key.
        params.put("roomId", roomId);
        params.put("inApp", inApp);
        return params;
    }
}
