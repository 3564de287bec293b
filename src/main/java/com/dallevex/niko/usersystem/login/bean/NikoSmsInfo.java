/*
 * Tracks one phone-SMS stage of an account flow as two values: mStepKey names the flow and stage
 * (login, forgotten password, binding or re-binding a phone, changing the password, each split
 * into send, verify and sometimes setup), and mSmsStep holds its phase. Each *Start method selects
 * the stage, stores its inputs and sets the phase to SMS_STEP_Start. The matching *Success or
 * *Fail call then moves the phase on, and setEnd closes it as SMS_STEP_done. Every setter returns
 * this, so calls chain. A call that arrives in the wrong phase only logs an error through LogUtils
 * and leaves the state as it was.
 */
package com.dallevex.niko.usersystem.login.bean;

import com.apkfuns.logutils.LogUtils;

import org.jetbrains.annotations.NotNull;

public class NikoSmsInfo {

    /**
     * Prefix for this class's log lines; it reads "Login_NikoSmsInfo" followed by two spaces,
     * since getSimpleName gives the bare class name.
     */
    private static String TAG = "Login_" + NikoSmsInfo.class.getSimpleName() + "  ";
    private static String TAG_ERROR = "错误: Error_" + TAG;
    /**
     * Prefix for every out-of-order log in this class; each such log appends toString, so the
     * record's state at that moment is included.
     */
    private static String TAG_ERROR_STEP = " 进度值错误 Step  Error_" + TAG;

    /**
     * Phase of the current stage: SMS_STEP_none after construction, SMS_STEP_Start after any
     * *Start call, SMS_STEP_Success or SMS_STEP_fail after the outcome, and SMS_STEP_done after
     * setEnd.
     */
    public SmsStep mSmsStep;
    public String mStrUser;
    /**
     * Set only by the forgotten-password setup, bind-phone send and re-bind new-phone send starts.
     * It stays null until one of them runs, and the other starts leave it unchanged. toString
     * leaves it out, so error logs never show it.
     */
    public String mStrMobile;
    /**
     * Private, so callers read it only as a string through getKeyStep.
     */
    private NikoStepKey mStepKey;
    /**
     * Besides the constructor, written only by the forgotten-password setup, bind-phone verify and
     * modify-password setup starts; every other start keeps whatever value an earlier stage left
     * here.
     */
    public String mSha1Psw = "";
    /**
     * Epoch milliseconds from System.currentTimeMillis. Only the constructor and the *SendStart
     * methods reset it; the verify and setup starts keep it, so it marks when the most recent send
     * stage began.
     */
    public long mStartTime;

    /**
     * Begins with no stage selected, an empty user and hash, and the clock set to construction
     * time; mStrMobile is not set here and stays null.
     */
    public NikoSmsInfo() {
        mSmsStep = SmsStep.SMS_STEP_none;
        mStepKey = NikoStepKey.Key_none;
        mStrUser = "";
        mSha1Psw = "";
        mStartTime = System.currentTimeMillis();
    }


    @NotNull
    @Override
    public String toString() {
        // the password hash is masked, since this text ends up in error logs
        return "NikoSmsInfo{" +
                "mSmsStep=" + mSmsStep +
                ", mStrUser='" + mStrUser + '\'' +
                ", mStepKey=" + mStepKey +
                ", mSha1Psw='" + (mSha1Psw == null || mSha1Psw.isEmpty() ? "" : "***") + '\'' +
                ", mStartTime=" + mStartTime +
                '}';
    }

    /**
     * Gives the enum constant's exact name, e.g. "Key_login_send" after setLoginSendStart.
     */
    public String getKeyStep() {
        return mStepKey.name();
    }

    /**
     * Starts the login code-sending stage. Like every *Start method, it sets the phase without
     * checking the previous one, so a stage left in Success, fail or done is replaced without any
     * log.
     */
    public NikoSmsInfo setLoginSendStart(String strUser) {
        mSmsStep = SmsStep.SMS_STEP_Start;
        this.mStrUser = strUser;
        mStepKey = NikoStepKey.Key_login_send;
        mStartTime = System.currentTimeMillis();
        return this;
    }

    /**
     * Worked trace: after setLoginSendStart("u") the phase is Start, so this call moves it to
     * Success. A second call finds Success, not Start, so it only logs and the phase stays
     * Success.
     */
    public NikoSmsInfo setLoginSendSuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);

        return this;
    }

    /**
     * Success and Fail share one guard: only the Start phase may move. After a Fail, a late
     * Success is logged and ignored instead of overwriting the outcome.
     */
    public NikoSmsInfo setLoginSendFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    /**
     * Switches this object to the login verify stage. mStartTime is not reset here, so it still
     * holds the time of the last send start.
     */
    public NikoSmsInfo setLoginVerifyStart(String strUser) {
        this.mStrUser = strUser;
        mSmsStep = SmsStep.SMS_STEP_Start;
        this.mStepKey = NikoStepKey.Key_login_sms_udb;
        return this;
    }

    public NikoSmsInfo setLoginVerifySuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setLoginVerifyFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);

        return this;
    }


    /**
     * First stage of the forgotten-password flow; it restarts the clock the way the login send
     * start does.
     */
    public NikoSmsInfo setForgetPswSendStart(String strUser) {
        this.mStrUser = strUser;
        mSmsStep = SmsStep.SMS_STEP_Start;
        mStepKey = NikoStepKey.Key_forgetPsw_Send;
        mStartTime = System.currentTimeMillis();
        return this;
    }

    public NikoSmsInfo setForgetPswSendSuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setForgetPswSendFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);

        return this;
    }


    public NikoSmsInfo setForgetPswVerifyStart(String strUser) {
        this.mStrUser = strUser;
        mSmsStep = SmsStep.SMS_STEP_Start;
        this.mStepKey = NikoStepKey.Key_forgetPsw_Verify;
        return this;
    }

    public NikoSmsInfo setForgetPswVerifySuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setForgetPswVerifyFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }


    /**
     * The only start that stores user, mobile and hash together. The values are kept as given,
     * with no null check.
     */
    public NikoSmsInfo setForgetPswSetupStart(String strUser, String mobile, String sha1Psw) {
        this.mStrUser = strUser;
        this.mStrMobile = mobile;
        this.mSha1Psw = sha1Psw;

        mSmsStep = SmsStep.SMS_STEP_Start;
        this.mStepKey = NikoStepKey.Key_forgetPsw_setup;
        return this;
    }

    public NikoSmsInfo setForgetPswSetupSuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setForgetPswSetupFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }


    /**
     * Bind-phone send stores the target mobile and restarts the clock.
     */
    public NikoSmsInfo setBindPhoneSendStart(String strUser, String mobile) {
        this.mStrUser = strUser;
        this.mStrMobile = mobile;

        mSmsStep = SmsStep.SMS_STEP_Start;
        this.mStepKey = NikoStepKey.Key_bindPhone_Send;
        mStartTime = System.currentTimeMillis();

        return this;
    }

    public NikoSmsInfo setBindPhoneSendSuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setBindPhoneSendFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    /**
     * The verify stage of binding carries the password hash rather than a mobile. mStrMobile keeps
     * its last value, such as the one setBindPhoneSendStart stored.
     */
    public NikoSmsInfo setBindPhoneVerifyStart(String strUser, String sha1Psw) {
        this.mStrUser = strUser;
        this.mSha1Psw = sha1Psw;

        mSmsStep = SmsStep.SMS_STEP_Start;
        this.mStepKey = NikoStepKey.Key_bindPhone_Verify;
        return this;
    }

    public NikoSmsInfo setBindPhoneVerifySuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setBindPhoneVerifyFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }


    /**
     * Re-binding runs two send-then-verify pairs: first these old-phone stages, then the new-phone
     * stages that begin with setReBindPhoneNewSendStart.
     */
    public NikoSmsInfo setReBindPhoneOldSendStart(String strUser) {
        this.mStrUser = strUser;

        mSmsStep = SmsStep.SMS_STEP_Start;
        this.mStepKey = NikoStepKey.Key_ReBindPhone_old_Send;
        mStartTime = System.currentTimeMillis();

        return this;
    }

    public NikoSmsInfo setReBindPhoneOldSendSuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setReBindPhoneOldSendFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }


    public NikoSmsInfo setReBindPhoneOldVerifyStart(String strUser) {
        this.mStrUser = strUser;

        mSmsStep = SmsStep.SMS_STEP_Start;
        this.mStepKey = NikoStepKey.Key_ReBindPhone_old_Verify;
        return this;
    }

    public NikoSmsInfo setReBindPhoneOldVerifySuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setReBindPhoneOldVerifyFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }


    /**
     * Restarting the clock here means that, from this call on, mStartTime times the new-phone
     * stage instead of the old-phone stage.
     */
    public NikoSmsInfo setReBindPhoneNewSendStart(String strUser, String mobile) {
        this.mStrUser = strUser;
        this.mStrMobile = mobile;

        mSmsStep = SmsStep.SMS_STEP_Start;
        this.mStepKey = NikoStepKey.Key_ReBindPhone_new_Send;
        mStartTime = System.currentTimeMillis();

        return this;
    }

    public NikoSmsInfo setReBindPhoneNewSendSuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setReBindPhoneNewSendFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setReBindPhoneNewVerifyStart(String strUser) {
        this.mStrUser = strUser;

        mSmsStep = SmsStep.SMS_STEP_Start;
        this.mStepKey = NikoStepKey.Key_ReBindPhone_new_Verify;
        return this;
    }

    public NikoSmsInfo setReBindPhoneNewVerifySuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setReBindPhoneNewVerifyFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }


    /**
     * Modify-password flow: send, then verify, then setup with the new hash; only this send stage
     * restarts the clock.
     */
    public NikoSmsInfo setModifyPswSendStart(String strUser) {
        this.mStrUser = strUser;
        mSmsStep = SmsStep.SMS_STEP_Start;
        mStepKey = NikoStepKey.Key_modifyPsw_Send;
        mStartTime = System.currentTimeMillis();
        return this;
    }

    public NikoSmsInfo setModifyPswSendSuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setModifyPswSendFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);

        return this;
    }


    public NikoSmsInfo setModifyPswVerifyStart(String strUser) {
        this.mStrUser = strUser;
        mSmsStep = SmsStep.SMS_STEP_Start;
        this.mStepKey = NikoStepKey.Key_modifyPsw_Verify;
        return this;
    }

    public NikoSmsInfo setModifyPswVerifySuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setModifyPswVerifyFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }


    /**
     * Stores the new password hash, which stays in mSha1Psw after the stage ends until another
     * start overwrites it.
     */
    public NikoSmsInfo setModifyPswSetupStart(String strUser, String sha1Psw) {
        this.mStrUser = strUser;
        mSmsStep = SmsStep.SMS_STEP_Start;
        this.mStepKey = NikoStepKey.Key_modifyPsw_setup;
        this.mSha1Psw = sha1Psw;

        return this;
    }

    public NikoSmsInfo setModifyPswSetupSuccess() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_Success;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    public NikoSmsInfo setModifyPswSetupFail() {
        if (mSmsStep == SmsStep.SMS_STEP_Start)
            mSmsStep = SmsStep.SMS_STEP_fail;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }

    //<editor-fold desc="步骤判断">

    public boolean isStepLoginSend(String step) {
        // These checks read none of this object's fields; each result depends only on the string
        // passed in, as NikoStepUtils decides.
        return NikoStepUtils.isStepLoginSend(step);
    }

    public boolean isStepForgetPswSend(String step) {
        return NikoStepUtils.isStepForgetPswSend(step);
    }

    public boolean isStepForgetPswVerify(String step) {
        return NikoStepUtils.isStepForgetPswVerify(step);
    }

    public boolean isStepForgetPswSetup(String step) {
        return NikoStepUtils.isStepForgetPswSetup(step);
    }

    public boolean isStepModifyPswSend(String step) {
        return NikoStepUtils.isStepModifyPswSend(step);
    }

    public boolean isStepModifyPswVerify(String step) {
        return NikoStepUtils.isStepModifyPswVerify(step);
    }

    public boolean isStepModifyPswSetup(String step) {
        return NikoStepUtils.isStepModifyPswSetup(step);
    }


    public boolean isStepBindPhoneSend(String step) {
        return NikoStepUtils.isStepBindPhoneSend(step);
    }

    public boolean isStepBindPhoneVerify(String step) {
        return NikoStepUtils.isStepBindPhoneVerify(step);
    }

    public boolean isStepReBindPhoneOldSend(String step) {
        return NikoStepUtils.isStepReBindPhoneOldSend(step);
    }

    public boolean isStepReBindPhoneOldVerify(String step) {
        return NikoStepUtils.isStepReBindPhoneOldVerify(step);
    }

    public boolean isStepReBindPhoneNewSend(String step) {
        return NikoStepUtils.isStepReBindPhoneNewSend(step);
    }

    public boolean isStepReBindPhoneNewVerify(String step) {
        return NikoStepUtils.isStepReBindPhoneNewVerify(step);
    }

    //</editor-fold>

    public NikoSmsInfo setEnd() {
        // Only a finished outcome can be closed: Success or fail become done. From none, Start or
        // done, the call logs the state and changes nothing, so a second setEnd in a row logs an
        // error.
        if (mSmsStep == SmsStep.SMS_STEP_Success || mSmsStep == SmsStep.SMS_STEP_fail)
            mSmsStep = SmsStep.SMS_STEP_done;
        else
            LogUtils.e(TAG_ERROR_STEP + " mLoginStep: " + this);
        return this;
    }
}
