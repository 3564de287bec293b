// Stand-in for Huawei in-app purchases (see com.huawei.hms.support.api.iap.json.Iap): the owned purchases (JSON each) and their signatures, index by index.
package com.huawei.hms.support.api.iap;

import java.util.ArrayList;
import java.util.List;

public class GetPurchasesResult extends IapResult {
    private List<String> mInAppPurchaseDataList = new ArrayList<>();
    private List<String> mInAppSignature = new ArrayList<>();

    public List<String> getInAppPurchaseDataList() {
        return mInAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return mInAppSignature;
    }
}
