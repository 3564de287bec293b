/*
 * Names an order by its outOrderId and business id. The request adds both to the base parameters
 * of OrderBaseRequest.
 */
package com.dallevex.niko.libpayment.server.request;

import huya.com.libcommon.http.udb.bean.UserInfoBean;

import java.util.Map;

/**
 * Asks for the state of an order.
 */
public class CheckOrderStatusRequest extends OrderBaseRequest {
    private final String outOrderId;
    private final String businessId;

    /**
     * The user is passed in by the caller, not read from UserMgr.
     */
    public CheckOrderStatusRequest(UserInfoBean userInfoBean, String outOrderId, String businessId) {
        this.userInfo = userInfoBean;
        this.outOrderId = outOrderId;
        this.businessId = businessId;
    }

    @Override
    public Map<String, Object> toMap() {
        // Adds two keys to the base map; a null id goes in as null.
        Map<String, Object> params = super.toMap();
        params.put("outOrderId", outOrderId);
        params.put("businessId", businessId);
        return params;
    }
}
