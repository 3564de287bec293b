package com.dallevex.niko.usersystem.login.model;

import com.duowan.Show.UserInfoStatusRsp;
import com.dallevex.niko.usersystem.login.eventbean.NikoLoginResult;
import com.dallevex.niko.usersystem.login.eventbean.NikoRequestResult;
import com.dallevex.niko.usersystem.login.eventbean.NikoSecurityInfo;

import huya.com.libcommon.bind.DependencyProperty;

import io.reactivex.Observable;

/**
 * The login service (ServiceCenter): logging in by password, SMS code or a third-party account,
 * auto login, logout, and the SMS flows for a forgotten password, phone binding and password
 * change. strUser names the screen that asks; each result subject only passes on its results.
 */
public interface INikoLoginService {

    void setLcId(String lcId);

    void logout();

    void cancelLoginAuto();

    void autoLogin();

    void loginAccountPwd(String areaCode, String mobile, String password, String strUser);

    void loginFacebook(String strUser);

    void loginGoogle(String strUser);

    void loginTwitter(String strUser);

    void loginSendSms(String areaCode, String mobile, int deliverType, String strUser);

    void loginWithSms(String areaCode, String mobile, String code, String strUser);

    /**
     * Goes on with a login that stopped for the profile to be completed.
     */
    boolean loginYoMeOfInfoComplete(UserInfoStatusRsp rsp, String strUser);

    boolean loginYoMeOfInfoComplete(UserInfoStatusRsp rsp, String deviceId, String deviceToken, int deviceType,
                                    int deviceCtx, long ts, String strUser);

    void forgetPswSmsSend(String areaCode, String mobile, int deliverType, String strUser);

    void forgetPswSmsVerify(String areaCode, String mobile, String code, String strUser);

    void forgetPswSetup(String areaCode, String mobile, String password, String strUser);

    void bindPhoneSmsSend(String areaCode, String mobile, int deliverType, String strUser);

    void bindPhoneSmsVerifyAndSetPsw(String areaCode, String mobile, String code, String password, String strUser);

    void rebindPhoneSmsOldSend(int deliverType, String strUser);

    void rebindPhoneSmsOldVerify(String code, String strUser);

    void rebindPhoneSmsNewSend(String areaCode, String mobile, int deliverType, String strUser);

    void rebindPhoneSmsNewVerify(String areaCode, String mobile, String code, String strUser);

    void modifyPswSmsSend(int deliverType, String strUser);

    void modifyPswSmsVerify(String code, String strUser);

    void modifyPswSetup(String password, String strUser);

    Observable<NikoRequestResult> getLoginSmsSendResultSubject(String strUser);

    Observable<NikoLoginResult> getLoginResultSubject(String strUser);

    Observable<NikoRequestResult> getForgetPswResultSubject(String strUser);

    Observable<NikoRequestResult> getModifyPswResultSubject(String strUser);

    Observable<NikoRequestResult> getBindPhoneResultSubject(String strUser);

    Observable<NikoRequestResult> getReBindPhoneResultSubject(String strUser);

    DependencyProperty<NikoSecurityInfo> getSecurityInfoProperty();

    void getUserSecurityStatus(long udbId, String mobileMask);
}
