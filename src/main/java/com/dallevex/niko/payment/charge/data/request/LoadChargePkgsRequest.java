/*
 * Builds the parameters of a charge package query on top of the base request's map. It adds the
 * business and channel ids and, when set, a country code.
 */
package com.dallevex.niko.payment.charge.data.request;

import com.dallevex.niko.libpayment.server.request.OrderBaseRequest;

import huya.com.libcommon.http.udb.bean.UserInfoBean;

import java.util.Map;

/**
 * Asks for the charge packages of a business, for one pay channel or (channel "") a country.
 */
public class LoadChargePkgsRequest extends OrderBaseRequest {
    private final String businessId;
    private final String payChannelId;
    private String countryCode;

    public LoadChargePkgsRequest(UserInfoBean userInfoBean, String businessId, String payChannelId) {
        this.userInfo = userInfoBean;
        this.businessId = businessId;
        this.payChannelId = payChannelId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> params = super.toMap();
        params.put("businessId", businessId);
        params.put("payChannelId", payChannelId);
        // While no code is set, the country key is left out entirely, so an unset code never
        // reaches the server as null.
        if (countryCode != null) {
            params.put("countryCode", countryCode);
        }
        return params;
    }
}
