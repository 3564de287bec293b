package com.dallevex.niko.usersystem.login.presenter.impl;

import com.duowan.ark.framework.service.ServiceCenter;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.login.eventbean.NikoLoginResult;
import com.dallevex.niko.usersystem.login.eventbean.NikoRequestResult;
import com.dallevex.niko.usersystem.login.model.INikoLoginService;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;

import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;

/**
 * The login screen's presenter: sends the forms' requests to the login service, on behalf of the
 * screen STR_USER, and hands the results of that screen back to it. It also keeps the way this
 * device last logged in.
 */
public class LoginPresenterImpl extends AbsBasePresenter<LoginActivity> {
    public static final String STR_USER = "LoginActivity";

    private static final String FILE_LOGIN = "login_preference";
    private static final String KEY_LOGIN_TYPE = "login_type";

    /** SMS codes are delivered by text message. */
    private static final int DELIVER_TYPE_SMS = 0;

    /**
     * The way this device last logged in (as reported to the server), 0 when unknown.
     */
    public static int queryLoginType() {
        return SharedPreferenceManager.ReadIntPreferences(FILE_LOGIN, KEY_LOGIN_TYPE, 0);
    }

    public static void saveLoginType(int loginType) {
        SharedPreferenceManager.WriteIntPreferences(FILE_LOGIN, KEY_LOGIN_TYPE, loginType);
    }

    private INikoLoginService service() {
        return ServiceCenter.getService(INikoLoginService.class);
    }

    @Override
    public void subscribe() {
        addDisposable(service().getLoginSmsSendResultSubject(STR_USER)
                .compose(RxThreadComposeUtil.<NikoRequestResult>applySchedulers())
                .subscribe(result -> {
                    if (getView() != null) {
                        getView().onSmsSendResult(result);
                    }
                }, Throwable::printStackTrace));
        addDisposable(service().getLoginResultSubject(STR_USER)
                .compose(RxThreadComposeUtil.<NikoLoginResult>applySchedulers())
                .subscribe(result -> {
                    if (getView() != null) {
                        getView().onLoginResult(result);
                    }
                }, Throwable::printStackTrace));
        // a first login goes on on the profile page; once that page has registered the account,
        // the login this screen was opened for is done
        addDisposable(service().getLoginResultSubject(NikoPersonalInfoCompleteBeforePresenter.STR_USER)
                .filter(result -> result.mIsSuccess)
                .compose(RxThreadComposeUtil.<NikoLoginResult>applySchedulers())
                .subscribe(result -> {
                    if (getView() != null) {
                        getView().onLoginResult(result);
                    }
                }, Throwable::printStackTrace));
    }

    public void sendSmsCode(String areaCode, String phone) {
        service().loginSendSms(areaCode, phone, DELIVER_TYPE_SMS, STR_USER);
    }

    public void loginWithSms(String areaCode, String phone, String code) {
        service().loginWithSms(areaCode, phone, code, STR_USER);
    }

    public void loginAccountPwd(String areaCode, String mobile, String password) {
        service().loginAccountPwd(areaCode, mobile, password, STR_USER);
    }

    public void loginGoogle() {
        ThirdLoginUtil.getInstance().initGoogle(getView());
        service().loginGoogle(STR_USER);
    }

    public void loginFacebook() {
        ThirdLoginUtil.getInstance().initFacebook(getView());
        service().loginFacebook(STR_USER);
    }

    public void loginTwitter() {
        ThirdLoginUtil.getInstance().initTwitter(getView());
        service().loginTwitter(STR_USER);
    }
}
