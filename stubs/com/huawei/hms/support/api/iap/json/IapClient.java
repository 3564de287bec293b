// Stand-in for Huawei in-app purchases (see Iap): the client, answering unpaid.
package com.huawei.hms.support.api.iap.json;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.entity.iap.SkuDetailReq;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.ConsumePurchaseResult;
import com.huawei.hms.support.api.iap.GetBuyIntentResult;
import com.huawei.hms.support.api.iap.GetPurchasesResult;
import com.huawei.hms.support.api.iap.IsBillingSupportedResult;
import com.huawei.hms.support.api.iap.SkuDetailResult;

/**
 * Every call is answered at once: support, listings and buy intents fail with 60050, owned
 * purchases come back empty, and consuming fails with 60052. getBuyResultInfoFromIntent ignores
 * its intent and reports a cancel (60000).
 */
public class IapClient {
    public static final int ORDER_STATE_CANCEL = 60000;
    public static final int ORDER_HWID_NOT_LOGIN = 60050;
    public static final int ORDER_PRODUCT_NOT_OWNED = 60052;

    private static <T> Task<T> notSignedIn() {
        return Task.forException(new IapApiException(new Status(ORDER_HWID_NOT_LOGIN, "no Huawei account on this device")));
    }

    public Task<IsBillingSupportedResult> isBillingSupported() {
        return notSignedIn();
    }

    public Task<SkuDetailResult> getSkuDetail(SkuDetailReq req) {
        return notSignedIn();
    }

    public Task<GetBuyIntentResult> getBuyIntent(GetBuyIntentReq req) {
        return notSignedIn();
    }

    public Task<GetPurchasesResult> getPurchases(GetPurchaseReq req) {
        return Task.forResult(new GetPurchasesResult());
    }

    public Task<ConsumePurchaseResult> consumePurchase(ConsumePurchaseReq req) {
        return Task.forException(new IapApiException(new Status(ORDER_PRODUCT_NOT_OWNED, "product not owned")));
    }

    public BuyResultInfo getBuyResultInfoFromIntent(Intent data) {
        BuyResultInfo info = new BuyResultInfo();
        info.setReturnCode(ORDER_STATE_CANCEL);
        info.setErrMsg("cancelled");
        return info;
    }
}
