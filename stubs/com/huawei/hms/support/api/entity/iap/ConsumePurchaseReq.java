// Stand-in for Huawei in-app purchases (see com.huawei.hms.support.api.iap.json.Iap): which purchase to consume.
package com.huawei.hms.support.api.entity.iap;

public class ConsumePurchaseReq {
    public String purchaseToken;
}
