/*
 * Records a login outcome; which of three public constructors is used decides it, and each copies
 * the screen name and login data from a NikoLoginInfo.
 */
package com.dallevex.niko.usersystem.login.eventbean;

import com.duowan.Show.UserInfoStatusRsp;
import com.duowan.wup.AppLoginData;
import com.dallevex.niko.usersystem.login.bean.LoginFailReason;
import com.dallevex.niko.usersystem.login.bean.NikoLoginInfo;

/**
 * How a login of the screen mStrUser ended: logged in, logged in to the udb service but the
 * profile must be completed first (mUserInfoStatusRsp set), or failed (mReason set).
 */
public class NikoLoginResult {
    public final String mStrUser;
    public final boolean mIsSuccess;
    public final AppLoginData mLoginData;
    public final UserInfoStatusRsp mUserInfoStatusRsp;
    public final LoginFailReason mReason;
    public final int mErrorCode;
    public final String mDesc;

    public NikoLoginResult(NikoLoginInfo loginInfo) {
        // Success carries no error: code 0 and an empty description.
        this(loginInfo, true, null, null, 0, "");
    }

    public NikoLoginResult(NikoLoginInfo loginInfo, UserInfoStatusRsp rsp) {
        // Not a success and no fail reason: this combination is what isNeedCompleteInfo reports.
        this(loginInfo, false, rsp, null, 0, "");
    }

    public NikoLoginResult(NikoLoginInfo loginInfo, LoginFailReason reason, int errorCode, String desc) {
        this(loginInfo, false, null, reason, errorCode, desc);
    }

    private NikoLoginResult(NikoLoginInfo loginInfo, boolean success, UserInfoStatusRsp rsp, LoginFailReason reason,
                            int errorCode, String desc) {
        // loginInfo must not be null.
        mStrUser = loginInfo.mStrUser;
        mLoginData = loginInfo.mLoginData;
        mIsSuccess = success;
        mUserInfoStatusRsp = rsp;
        mReason = reason;
        mErrorCode = errorCode;
        mDesc = desc;
    }

    public boolean isNeedCompleteInfo() {
        // True only for results built through the two-argument constructor with a non-null
        // response.
        return !mIsSuccess && mUserInfoStatusRsp != null;
    }

    @Override
    public String toString() {
        return "NikoLoginResult{mStrUser='" + mStrUser + "', mIsSuccess=" + mIsSuccess + ", needCompleteInfo="
                + isNeedCompleteInfo() + ", mReason=" + mReason + ", mErrorCode=" + mErrorCode + ", mDesc='" + mDesc + "'}";
    }
}
