// Stand-in for Huawei in-app purchases (see com.huawei.hms.support.api.iap.json.Iap): the outcome of consuming: its JSON and signature.
package com.huawei.hms.support.api.iap;

public class ConsumePurchaseResult extends IapResult {
    private String mConsumePurchaseData;
    private String mDataSignature;

    public String getConsumePurchaseData() {
        return mConsumePurchaseData;
    }

    public String getDataSignature() {
        return mDataSignature;
    }
}
