/*
 * Tracks whether an anonymous login is in progress and when it started. setStartAnonymous sets the
 * flag and restamps the time, while setLoginEnd clears the flag but leaves mStartTime as it was.
 * Both return this for chaining.
 */
package com.dallevex.niko.usersystem.login.bean;

import org.jetbrains.annotations.NotNull;

/**
 * 匿名登录相关的信息
 */
public class NikoLoginAnonymousInfo {
    private static String TAG = "Login_" + NikoLoginAnonymousInfo.class.getSimpleName() + "  ";
    private static String TAG_ERROR = "错误: Error_" + TAG;
    private static String TAG_ERROR_STEP = " 进度值错误 Step  Error_" + TAG;

    public long mStartTime;//开启登录的时间

    private boolean mIsLoginAnonymousIng;
    public NikoLoginAnonymousInfo() {
        // The constructor also stamps the time, so mStartTime is never zero, even before a login
        // starts.
        mStartTime = System.currentTimeMillis();
    }

    public NikoLoginAnonymousInfo setStartAnonymous() {
        mIsLoginAnonymousIng = true;
        mStartTime = System.currentTimeMillis();

        return this;
    }

    public NikoLoginAnonymousInfo setLoginEnd() {
        mIsLoginAnonymousIng = false;

        return this;
    }

    @NotNull
    @Override
    public String toString() {
        return "NikoLoginAnonymousInfo{"
                + "mIsLoginAnonymousIng=" + mIsLoginAnonymousIng
                + '}';
    }
}
