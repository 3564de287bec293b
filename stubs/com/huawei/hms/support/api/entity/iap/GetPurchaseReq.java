// Stand-in for Huawei in-app purchases (see com.huawei.hms.support.api.iap.json.Iap): which owned purchases to list.
package com.huawei.hms.support.api.entity.iap;

public class GetPurchaseReq {
    public int priceType;
}
