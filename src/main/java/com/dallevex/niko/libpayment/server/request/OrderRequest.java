/*
 * Holds the fields for placing an order and adds them to the user fields from OrderBaseRequest,
 * plus a device ID from PaymentUtils and the Android ID sent as mid.
 */
package com.dallevex.niko.libpayment.server.request;

import com.dallevex.niko.libpayment.utils.PaymentUtils;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.utils.CommonUtil;

import java.util.Map;

public class OrderRequest extends OrderBaseRequest {
    private String token;
    private String productId; // 业务方产品ID，明文
    private String productName;
    private String businessId; // 业务标识，由后台分配，明文
    private String payChannelId; // 支付渠道，明文
    private String amount; // 支付金额，明文
    private String currencyType; // 货币类型，如USD、RMB等，明文
    private String countryCode;

    /**
     * All arguments are stored as given with no checks; a null userInfoBean is only noticed in
     * toMap(), where the base class logs and reports it.
     */
    public OrderRequest(String token, UserInfoBean userInfoBean, String productId, String productName, String businessId, String payChannelId, String amount, String currencyType,String countryCode) {
        this.token = token; // Token
        this.userInfo = userInfoBean;
        this.payChannelId = payChannelId;
        this.amount = amount;
        this.currencyType = currencyType;
        this.productId = productId;
        this.productName = productName;
        this.businessId = businessId;
        this.countryCode = countryCode;
    }

    @Override
    public Map<String, Object> toMap() {
        // super.toMap() returns a mutable HashMap, so the order fields are added to it directly;
        // none of their keys overlaps the base keys.
        Map<String, Object> params = super.toMap();
        params.put("deviceId", PaymentUtils.getUniqueId());
        params.put("token", token);
        params.put("businessId", businessId);
        params.put("payChannelId", payChannelId);
        params.put("amount", amount);
        // Some keys differ from field names: currencyType is sent as currency and productId as
        // prodId.
        params.put("currency", currencyType);
        params.put("prodId", productId);
        params.put("productName", productName);
        params.put("countryCode", countryCode);
        params.put("mid", CommonUtil.getAndroidId(CommonApplication.getContext()));
        return params;
    }
}
