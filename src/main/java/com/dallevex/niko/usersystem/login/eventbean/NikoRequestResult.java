/*
 * Builds the immutable outcome of one request from a NikoSmsInfo, copying its screen name and
 * mobile.
 */
package com.dallevex.niko.usersystem.login.eventbean;

import com.dallevex.niko.usersystem.login.bean.LoginFailReason;
import com.dallevex.niko.usersystem.login.bean.NikoSmsInfo;

/**
 * How an SMS, password or phone request of the screen mStrUser ended; mReason is null on success.
 */
public class NikoRequestResult {
    public final String mStrUser;
    public final String mStrMobile;
    public final boolean mIsSuccess;
    public final LoginFailReason mReason;
    public final int mErrorCode;
    public final String mDesc;

    public NikoRequestResult(NikoSmsInfo smsInfo) {
        this(smsInfo, null, 0, "");
    }

    public NikoRequestResult(NikoSmsInfo smsInfo, LoginFailReason reason, int errorCode, String desc) {
        // smsInfo must not be null.
        mStrUser = smsInfo.mStrUser;
        mStrMobile = smsInfo.mStrMobile;
        // Success follows from the reason alone, so the four-argument constructor with a null
        // reason also counts as success, whatever the code.
        mIsSuccess = reason == null;
        mReason = reason;
        mErrorCode = errorCode;
        mDesc = desc;
    }

    @Override
    public String toString() {
        return "NikoRequestResult{mStrUser='" + mStrUser + "', mIsSuccess=" + mIsSuccess + ", mReason=" + mReason
                + ", mErrorCode=" + mErrorCode + ", mDesc='" + mDesc + "'}";
    }
}
