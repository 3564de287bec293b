// Stand-in for Huawei in-app purchases (com.huawei.hms IAP): there is no Huawei account and no
// store on this device, so the client answers unpaid: support, listings and payment fail with
// 60050 (not signed in, and no sign-in page to offer), nothing is owned, nothing can be consumed
// (60052), and a payment result is always "cancelled" (60000) with no purchase in it.
package com.huawei.hms.support.api.iap.json;

import android.content.Context;

public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}
