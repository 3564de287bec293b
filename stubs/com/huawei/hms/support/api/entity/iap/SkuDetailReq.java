// Stand-in for Huawei in-app purchases (see com.huawei.hms.support.api.iap.json.Iap): which products to look up.
package com.huawei.hms.support.api.entity.iap;

import java.util.ArrayList;

public class SkuDetailReq {
    public int priceType;
    public ArrayList<String> skuIds;
}
