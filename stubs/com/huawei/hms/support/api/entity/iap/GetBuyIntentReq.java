// Stand-in for Huawei in-app purchases (see com.huawei.hms.support.api.iap.json.Iap): what to buy.
package com.huawei.hms.support.api.entity.iap;

public class GetBuyIntentReq {
    public String productId;
    public int priceType;
    public String developerPayload;
}
