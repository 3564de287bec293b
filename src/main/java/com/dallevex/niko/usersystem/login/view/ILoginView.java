package com.dallevex.niko.usersystem.login.view;

import com.duowan.Show.UserInfoStatusRsp;

import huya.com.libcommon.view.base.IBaseView;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

/**
 * A login form (phone and SMS code, or account and password): told how its requests ended.
 */
public interface ILoginView extends IBaseView {

    RxActivityLifeManager getRxActivityLifeManager();

    void onLoginSuccess();

    /**
     * Logged in to the account service, but the profile has to be completed before the login ends.
     */
    void onLoginToInfoComplete(UserInfoStatusRsp userInfoStatusRsp, long lUid, String sToken);

    void onLoginFail(int code, String message, String reason);

    void onSendSmsCodeSuccess(String account);

    void onSendCodeError(int code, String message);
}
