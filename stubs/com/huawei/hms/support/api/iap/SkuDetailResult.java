// Stand-in for Huawei in-app purchases (see com.huawei.hms.support.api.iap.json.Iap): the listings found.
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.entity.iap.SkuDetail;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailResult extends IapResult {
    private List<SkuDetail> mSkuList = new ArrayList<>();

    public List<SkuDetail> getSkuList() {
        return mSkuList;
    }

    public void setSkuList(List<SkuDetail> skuList) {
        mSkuList = skuList;
    }
}
