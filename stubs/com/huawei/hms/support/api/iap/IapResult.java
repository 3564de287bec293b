// Stand-in for Huawei in-app purchases (see com.huawei.hms.support.api.iap.json.Iap): the return code and message every answer carries.
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Status;

public class IapResult {
    private int mReturnCode;
    private String mErrMsg;
    private Status mStatus;

    public int getReturnCode() {
        return mReturnCode;
    }

    public void setReturnCode(int returnCode) {
        mReturnCode = returnCode;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public void setErrMsg(String errMsg) {
        mErrMsg = errMsg;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }
}
