/*
 * Holds the state of an automatic login as a NikoStepKey, plus the uid, credential and mobile it
 * was started with. The setter methods move the key between Key_none, the udb step, its retry, the
 * query-status login step and cancel, each returning this for chaining. hasLogging is true only
 * for the three in-progress keys. The checks that take a string delegate to NikoStepUtils,
 * comparing either the passed key or the stored one.
 */
package com.dallevex.niko.usersystem.login.bean;

import org.jetbrains.annotations.NotNull;

/**
 * 自动登录相关的信息
 * {@link #mStepKey} key值变化总是按照上一个key值来变化， 保证key的连贯性.
 */
public class NikoLoginAutoInfo {
    private static String TAG = "Login_" + NikoLoginAutoInfo.class.getSimpleName() + "  ";
    private static String TAG_ERROR = "错误: Error_" + TAG;
    private static String TAG_ERROR_STEP = " 进度值错误 Step  Error_" + TAG;

    /**
     * Starts at Key_none and this class never assigns null to it, so the name() calls here do not
     * meet null.
     */
    private NikoStepKey mStepKey;

    public String getStepKey() {
        return mStepKey.name();
    }

    public long mLoginAudioUid;
    public String mLoginAudioYyCred;

    public String mStrMobile;

    public NikoLoginAutoInfo() {
        mStepKey = NikoStepKey.Key_none;
    }
    public NikoLoginAutoInfo cancelLoginAuto() {
        mStepKey = NikoStepKey.Key_LoginAuto_cancel;
        return this;
    }
    public NikoLoginAutoInfo resetLoginAuto() {
        mStepKey = NikoStepKey.Key_none;
        return this;
    }

    public NikoLoginAutoInfo setStartLoginAutoUdb(long uid, String yyCred, String strMobile) {
        mLoginAudioUid = uid;
        mLoginAudioYyCred = yyCred;

        mStepKey = NikoStepKey.Key_LoginAuto_udb;

        mStrMobile = strMobile;

        return this;
    }

    public NikoLoginAutoInfo setLoginAutoUdbFailNotRetry() {
        // Goes back to Key_none but, unlike setLoginAutoEnd, keeps the uid and credential.
        mStepKey = NikoStepKey.Key_none;

        return this;
    }

    public NikoLoginAutoInfo setStartLoginAutoUdbRetry() {
        mStepKey = NikoStepKey.Key_LoginAuto_udb_retry;
        return this;
    }

    public NikoLoginAutoInfo setStartLoginAutoYoMe() {
        mStepKey = NikoStepKey.Key_queryUserInfoStatus_login;

        return this;
    }

    public NikoLoginAutoInfo setLoginAutoEnd() {
        mStepKey = NikoStepKey.Key_none;
        // Clears the credential and uid but keeps mStrMobile.
        mLoginAudioYyCred = "";
        mLoginAudioUid = 0;

        return this;
    }

    /**
     * 是否正在 登陆流程中
     */
    public boolean hasLogging() {
        return mStepKey == NikoStepKey.Key_LoginAuto_udb
                || mStepKey == NikoStepKey.Key_LoginAuto_udb_retry
                || mStepKey == NikoStepKey.Key_queryUserInfoStatus_login;
    }
    @NotNull
    @Override
    public String toString() {
        return "NikoLoginAutoInfo{"
                + "mStepKey=" + mStepKey
                + ", mLoginAudioUid=" + mLoginAudioUid
                + ", mLoginAudioYyCred='" + mLoginAudioYyCred + '\''
                + ", mStrMobile='" + mStrMobile + '\''
                + '}';
    }

    public boolean isStepLoginAutoUdb(String stepKey) {
        return NikoStepUtils.isStepLoginAutoUdb(stepKey);
    }

    /**
     * Checks the stored key for cancel only when the passed key names the udb or udb-retry step.
     * Any other passed key yields false, even when the stored key is cancel.
     */
    public boolean isStepLoginUdbCancel(String stepKey) {
        boolean cancel = false;
        if (isStepLoginAutoUdb(stepKey)) {
            cancel = NikoStepUtils.isStepLoginUdbCancel(mStepKey.name());
        } else if(isStepLoginAutoUdbRetryIng(stepKey)) {
            cancel = NikoStepUtils.isStepLoginUdbCancel(mStepKey.name());
        }
        return cancel;
    }

    public boolean isStepLoginCancel() {
        return NikoStepUtils.isStepLoginUdbCancel(mStepKey.name());
    }

    public boolean isStepLoginAutoUdbRetryIng(String stepKey) {
        return NikoStepUtils.isStepLoginAutoUdbRetry(stepKey);
    }
}
