package com.dallevex.niko.libpayment.server.request;

import huya.com.libcommon.http.udb.bean.UserInfoBean;

import java.util.Map;

/**
 * Asks for an order id for a product (the older order call).
 */
public class GetOrderIdRequest extends OrderBaseRequest {
    private final String productId;

    public GetOrderIdRequest(UserInfoBean userInfoBean, String productId) {
        this.userInfo = userInfoBean;
        this.productId = productId;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> params = super.toMap();
        params.put("prodId", productId);
        return params;
    }
}
