// Stand-in for Huawei in-app purchases (see com.huawei.hms.support.api.iap.json.Iap): the outcome of a payment page: the purchase JSON and its signature.
package com.huawei.hms.support.api.iap;

public class BuyResultInfo extends IapResult {
    private String mInAppPurchaseData;
    private String mInAppDataSignature;

    public String getInAppPurchaseData() {
        return mInAppPurchaseData;
    }

    public void setInAppPurchaseData(String data) {
        mInAppPurchaseData = data;
    }

    public String getInAppDataSignature() {
        return mInAppDataSignature;
    }

    public void setInAppDataSignature(String signature) {
        mInAppDataSignature = signature;
    }
}
