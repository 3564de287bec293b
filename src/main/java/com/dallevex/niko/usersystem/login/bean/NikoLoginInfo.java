/*
 * Carries the state of one login attempt: the channel code, the current NikoStepKey, the account,
 * the user data string, third-party results and server responses. Each setStart method picks a
 * channel and step, and later setters advance the step, each returning this for chaining. The
 * starters set the channel to 1 for account/password, 7 for Google, 8 for Facebook, 9 for Twitter
 * and 10 for SMS. setStartLoginThirdToUdb and getThirdLoginUdbType branch on the 7, 8 and 9
 * values. The isStep methods only forward a step name to NikoStepUtils and do not read this
 * object's state.
 */
package com.dallevex.niko.usersystem.login.bean;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.UserInfoStatusRsp;
import com.duowan.ark.util.KLog;
import com.duowan.wup.AppLoginData;
import com.dallevex.niko.usersystem.thirdlogin.bean.ThirdLoginResult;

import huya.com.libcommon.http.udb.bean.UserInfoBean;

import org.jetbrains.annotations.NotNull;

/**
 * 登录相关的信息
 * {@link #mStepKey} key值变化总是按照上一个key值来变化， 保证key的连贯性.
 */
public class NikoLoginInfo {
    private static String TAG = "Login_" + NikoLoginInfo.class.getSimpleName() + "  ";
    private static String TAG_ERROR = "错误: Error_" + TAG;
    private static String TAG_ERROR_STEP = " 进度值错误 Step  Error_" + TAG;

    /**
     * Starts at 0 in the constructor, and setLoginEnd sets it to -1.
     */
    @NikoLoginChannel
    public int mLoginChannel;//登陆渠道
    /**
     * Key_none at construction and again after setLoginEnd, meaning no step is active.
     */
    public NikoStepKey mStepKey;

    public String getStepKey() {
        return mStepKey.name();
    }

    public String mStrUser;

    public ThirdLoginResult mThirdLoginResult;


    public String mLoginAccount;
    public String mStrMobile;

    public AppLoginData mLoginData;

    public long mStartTime;//开启登录的时间
    public UserInfoStatusRsp mUserInfoStatusRsp;
    public UserInfoBean mUserInfoBean;

    public NikoLoginInfo() {
        mLoginChannel = 0;
        mStepKey = NikoStepKey.Key_none;
        mStrUser = "";

        mStartTime = System.currentTimeMillis();
    }

    /**
     * 通过账号+密码，登陆
     */
    public NikoLoginInfo setStartAccountPwd(String loginAccount, String strUser) {
        mLoginChannel = 1;
        mLoginAccount = loginAccount;
        // In this flow the account also serves as the mobile number.
        mStrMobile = loginAccount;
        mStrUser = strUser;

        mStepKey = NikoStepKey.Key_LoginAccountPsw_udb;
        mStartTime = System.currentTimeMillis();
        return this;
    }

    /**
     * 修改密码成功后，重新登陆
     */
    public NikoLoginInfo setStartReLoginOfModifyPswSuccess(String loginAccount, @NikoLoginChannel int loginType, UserInfoStatusRsp rsp, UserInfoBean userInfoBean) {
        // Reuses the caller's channel and keeps the earlier status response and user info, while
        // clearing mStrUser and restarting the clock.
        mLoginChannel = loginType;
        mLoginAccount = loginAccount;
        mStrMobile = loginAccount;
        mStrUser = "";
        mStepKey = NikoStepKey.Key_LoginAccountPsw_udb_modify_psw;
        mUserInfoStatusRsp = rsp;
        mUserInfoBean = userInfoBean;
        mStartTime = System.currentTimeMillis();
        return this;
    }

    /**
     * 绑定手机成功后，重新登陆
     */
    public NikoLoginInfo setStartReLoginOfBindPhoneSuccess(String loginAccount, @NikoLoginChannel int loginType, UserInfoStatusRsp rsp, UserInfoBean userInfoBean) {
        // Differs from the password-change re-login only in the step key it sets.
        mLoginChannel = loginType;
        mLoginAccount = loginAccount;
        mStrMobile = loginAccount;
        mStrUser = "";
        mStepKey = NikoStepKey.Key_LoginAccountPsw_udb_bind_phone;
        mUserInfoStatusRsp = rsp;
        mUserInfoBean = userInfoBean;
        mStartTime = System.currentTimeMillis();
        return this;
    }

    /**
     * Records the login data from the previous step; the channel and start time stay as they are.
     */
    public NikoLoginInfo setStartQueryUserStatus(AppLoginData loginData) {
        mStepKey = NikoStepKey.Key_queryUserInfoStatus;
        mLoginData = loginData;
        return this;
    }

    /**
     * Stores the given data without changing the step. Null input is logged and ignored. A missing
     * stored value, or a uid mismatch, is logged but the new data is still stored: a stored uid of
     * 5 and a new uid of 7 logs an error and keeps 7.
     */
    public NikoLoginInfo setGotoInfoCompletePage(AppLoginData loginData) {
        if (loginData == null) {
            KLog.error(TAG_ERROR, "loginData is null");
            return this;
        }
        if (mLoginData == null) {
            KLog.error(TAG_ERROR, "mLoginData is null");
            mLoginData = loginData;
            return this;
        }
        if (mLoginData.uid != loginData.uid) {
            KLog.error(TAG_ERROR, "login uid is error");
        }
        mLoginData = loginData;
        return this;
    }
    /**
     * 完成信息 界面，点击确定到 悦米后台
     */
    public NikoLoginInfo setStartLoginYoMeOfInfoComplete(String data) {
        mStepKey = NikoStepKey.Key_queryUserInfoStatus_login;
        mStrUser = data;
        return this;
    }

    public NikoLoginInfo setStartLoginYoMe() {
        mStepKey = NikoStepKey.Key_registerOrLogin;
        return this;
    }

    /**
     * True only for channel 10, which setStartLoginSmsToUdb sets.
     */
    public boolean isStepLoginSms() {
        return mLoginChannel == 10;
    }

    /**
     * Facebook 登录操作，到 facebook 返回
     */
    public NikoLoginInfo setStartLoginFacebook(String strUser) {
        mLoginChannel = 8;

        mStepKey = NikoStepKey.Key_Login_FB;
        mStrUser = strUser;
        mLoginAccount = "";
        return this;
    }

    /**
     * Leaves the step at Key_Login_FB; setStartLoginThirdToUdb is what advances it.
     */
    public NikoLoginInfo setLoginFacebookSuccess(String loginAccount, ThirdLoginResult thirdLoginResult, String strUser) {
        mLoginAccount = loginAccount;
        mThirdLoginResult = thirdLoginResult;
        mStrUser = strUser;

        return this;
    }

    /**
     * Google 登录操作，到 Google 返回
     */
    public NikoLoginInfo setStartLoginGoogle(String strUser) {
        mLoginChannel = 7;
        mStepKey = NikoStepKey.Key_Login_GG;
        mStrUser = strUser;
        mLoginAccount = "";
        return this;
    }
    /**
     * Unlike the Facebook variant, this leaves mStrUser as it was set at start.
     */
    public NikoLoginInfo setLoginGoogleSuccess(String loginAccount, ThirdLoginResult thirdLoginResult) {
        mLoginAccount = loginAccount;
        mThirdLoginResult = thirdLoginResult;
        return this;
    }

    /**
     * Twitter 登录操作，到 Twitter 返回
     */
    public NikoLoginInfo setStartLoginTwitter(String strUser) {
        mLoginChannel = 9;
        mStepKey = NikoStepKey.Key_Login_TW;
        mStrUser = strUser;
        mLoginAccount = "";
        return this;
    }


    public NikoLoginInfo setLoginTwitterSuccess(String loginAccount, ThirdLoginResult thirdLoginResult) {
        mLoginAccount = loginAccount;
        mThirdLoginResult = thirdLoginResult;
        return this;
    }

    /**
     * 三方登录，到 UDB
     */
    public NikoLoginInfo setStartLoginThirdToUdb(String data) {
        // The clock restarts here, even though the third-party step began earlier. The branch
        // reads mLoginChannel, so a Facebook, Google or Twitter starter must run first. For any
        // other channel the error is only logged, and the step and mStrUser stay as they were.
        mStartTime = System.currentTimeMillis();

        if (mLoginChannel == 8) {
            mStepKey = NikoStepKey.Key_Login_udb_FB;
            mStrUser = data;
        } else if (mLoginChannel == 7) {
            mStepKey = NikoStepKey.Key_Login_udb_GG;
            mStrUser = data;
        } else if (mLoginChannel == 9) {
            mStepKey = NikoStepKey.Key_Login_udb_TW;
            mStrUser = data;
        } else {
            LogUtils.e(TAG_ERROR_STEP + " mLoginChannel: " + mLoginChannel);
        }

        return this;
    }

    /**
     * loginType is only logged. The channel becomes -1, not the constructor's 0. mLoginData,
     * mStartTime, the status response and the user info are kept.
     */
    public NikoLoginInfo setLoginEnd(int loginType) {
        KLog.info(TAG, "index:" + loginType);
        mLoginChannel = -1;
        mStepKey = NikoStepKey.Key_none;
        mStrUser = "";
        mLoginAccount = "";
        mStrMobile = "";
        mThirdLoginResult = null;
        return this;
    }

    /**
     * 短信登陆，到UDB
     */
    public NikoLoginInfo setStartLoginSmsToUdb(String loginAccount, String strUser) {
        mLoginChannel = 10;
        mStepKey = NikoStepKey.Key_login_sms_udb;
        mLoginAccount = loginAccount;
        mStrMobile = loginAccount;
        mStrUser = strUser;
        mStartTime = System.currentTimeMillis();
        return this;
    }

    @NotNull
    @Override
    public String toString() {
        // Prefixes Object.toString, so the identity hash tells instances apart in logs.
        return super.toString() + " NikoLoginInfo{"
                + "mLoginChannel=" + mLoginChannel
                + ", mStepKey=" + mStepKey
                + ", mStrUser='" + mStrUser + '\''
                + ", mLoginAccount='" + mLoginAccount + '\''
                + ", mThirdLoginResult=" + mThirdLoginResult
                + ", mLoginData=" + mLoginData
                + '}';
    }

    /**
     * Maps channel to the udb third-party type: 8 gives 1, 7 gives 0 and 9 gives 2. Any other
     * channel, including -1 after setLoginEnd, returns -1.
     */
    public int getThirdLoginUdbType() {
        if (mLoginChannel == 8) {
            return 1;
        } else if (mLoginChannel == 7) {
            return 0;
        } else if (mLoginChannel == 9) {
            return 2;
        }
        return -1;
    }

    public boolean isStepLoginSmsUdb(String stepKey) {
        return NikoStepUtils.isStepLoginSmsUdb(stepKey);
    }

    public boolean isStepLoginAccountPswUdb(String stepKey) {
        return NikoStepUtils.isStepLoginAccountPswUdb(stepKey);
    }
    public boolean isStepLoginAccountPswUdbOfModifyPsw(String stepKey) {
        return NikoStepUtils.isStepLoginAccountPswUdbOfModifyPsw(stepKey);
    }

    public boolean isStepLoginAccountPswUdbOfBindPhone(String stepKey) {
        return NikoStepUtils.isStepLoginAccountPswUdbOfBindPhone(stepKey);
    }

    public boolean isStepLoginFacebook(String stepKey) {
        return NikoStepUtils.isStepLoginFacebook(stepKey);
    }

    public boolean isStepLoginGoogle(String stepKey) {
        return NikoStepUtils.isStepLoginGoogle(stepKey);
    }

    public boolean isStepLoginTwitter(String stepKey) {
        return NikoStepUtils.isStepLoginTwitter(stepKey);
    }

    public boolean isStepLoginFacebookUdb(String stepKey) {
        return NikoStepUtils.isStepLoginFacebookUdb(stepKey);
    }

    public boolean isStepLoginGoogleUdb(String stepKey) {
        return NikoStepUtils.isStepLoginGoogleUdb(stepKey);
    }

    public boolean isStepLoginTwitterUdb(String stepKey) {
        return NikoStepUtils.isStepLoginTwitterUdb(stepKey);
    }

    public boolean isStepQueryUserInfoStatus(String stepKey) {
        return NikoStepUtils.isStepQueryUserInfoStatus(stepKey);
    }

    public boolean isStepQueryUserInfoStatusAndLogin(String stepKey) {
        return NikoStepUtils.isStepQueryUserInfoStatusAndLogin(stepKey);
    }

    public boolean isStepRegisterOrLogin(String stepKey) {
        return NikoStepUtils.isStepRegisterOrLogin(stepKey);
    }
}
