// Stand-in for Huawei in-app purchases (see com.huawei.hms.support.api.iap.json.Iap): an answer.
package com.huawei.hms.support.api.iap;

public class IsBillingSupportedResult extends IapResult {
}
