/*
 * Runs the app's sign-in paths: anonymous login, automatic login from stored credentials,
 * account/password login, SMS-code login and Facebook/Google/Twitter login, plus SMS-based
 * password reset, password change and phone binding or rebinding. Each public entry point records
 * a step in one of four mutable state beans (mLoginInfo, mLoginInfoAuto, mLoginInfoAnonymous,
 * mSmsInfo) and pushes it through a DependencyProperty. It then passes that bean's step key to
 * NikoUdbProxy as the request context. The proxy answers through mUdbCallback with the same
 * context, and the doOn* dispatchers test it against each bean's isStep predicates to choose the
 * next move: a user-status query and server login via AccountMgr, a silent token refresh, a retry,
 * or a failure that logs out and falls back to anonymous login. Results reach callers through
 * PublishSubjects filtered by the caller's strUser tag. onStart must run before any other call
 * because it builds the proxy.
 */
package com.dallevex.niko.usersystem.login.model.impl;

import android.text.TextUtils;
import android.util.Pair;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.UserDataRsp;
import com.duowan.Show.UserInfoStatusRsp;
import com.duowan.ark.ArkProperties;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.framework.service.AbsXService;
import com.duowan.ark.util.KLog;
import com.duowan.wup.AppLoginData;
import com.dallevex.mtp.hyns.NS;
import com.dallevex.mtp.hyns.api.NSVerifyApi;
import com.dallevex.niko.CrashGetUtil;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.login.api.EventLogin;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.event.TokenLoginErrorEvent;
import com.dallevex.niko.usersystem.login.bean.LoginFailReason;
import com.dallevex.niko.usersystem.login.bean.NikoLoginAnonymousInfo;
import com.dallevex.niko.usersystem.login.bean.NikoLoginAutoInfo;
import com.dallevex.niko.usersystem.login.bean.NikoLoginChannel;
import com.dallevex.niko.usersystem.login.bean.NikoLoginInfo;
import com.dallevex.niko.usersystem.login.bean.NikoSecurityLevel;
import com.dallevex.niko.usersystem.login.bean.NikoSmsInfo;
import com.dallevex.niko.usersystem.login.bean.NikoStepUtils;
import com.dallevex.niko.usersystem.login.eventbean.NikoLoginResult;
import com.dallevex.niko.usersystem.login.eventbean.NikoRequestResult;
import com.dallevex.niko.usersystem.login.eventbean.NikoSecurityInfo;
import com.dallevex.niko.usersystem.login.model.INikoLoginService;
import com.dallevex.niko.usersystem.login.util.AreaCodeUtil;
import com.dallevex.niko.usersystem.login.util.NikoReportLoginInfoManager;
import com.dallevex.niko.usersystem.login.util.NikoSecurityManager;
import com.dallevex.niko.usersystem.login.util.NikoUdbProxy;
import com.dallevex.niko.usersystem.manager.AccountMgr;
import com.dallevex.niko.usersystem.manager.FollowMgr;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserHomepageApi;
import com.dallevex.niko.usersystem.serviceapi.response.TokenLoginResponse;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;
import com.dallevex.niko.usersystem.thirdlogin.bean.ThirdLoginResult;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.bean.AutoLoginStateEvent;
import huya.com.libcommon.eventbus.bean.BindPhoneResultEvent;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ThreadUtils;
import huya.com.libcommon.utils.base64.Base64;
import huya.com.report.uploadLog.logautoanalyze.AutoAnalyzeLogReport;
import huya.com.report.uploadLog.logautoanalyze.function.UploadLogTask;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * <p>
 * 登录管理:
 * 1, 自动登录
 * 2, 手机登录
 * 3, 第三方登录
 */
public class NikoLoginService extends AbsXService implements INikoLoginService {
    private static String TAG = "Login_" + NikoLoginService.class.getSimpleName() + "  ";
    private static String TAG_ERROR = "错误: Error_" + TAG;
    /**
     * Passed as the errorCode to every fail handler when the proxy reports a timeout, so result
     * listeners receive -2 together with LoginFailReason.UdbTimeOut and the description "timeOut".
     */
    private static final int LOGIN_TIMEOUT_ERROR_CODE = -2;
    /**
     * Created in onStart and used for every UDB request; any entry point called before onStart
     * dereferences null.
     */
    private NikoUdbProxy mUdbProxy;
    /**
     * Created lazily by addDisposable and set back to null by dispose(), so subscriptions added
     * after a dispose go into a fresh container.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Kept out of mCompositeDisposable so that cancelLoginAuto can dispose only the in-flight
     * automatic login zip and leave the other subscriptions running.
     */
    private Disposable mDisposableAutoLogin;
    private NikoSecurityManager mSecurityManager;

    /**
     * Single mutable state for manual logins, reused across attempts: each start call overwrites
     * its step, channel and account, so UDB callbacks are always tested against the most recently
     * started manual login.
     */
    private NikoLoginInfo mLoginInfo = new NikoLoginInfo();
    /**
     * Data of the last successful manual login, assigned in doLoginSuccessImpl and replaced with
     * an empty instance by logout; the modify-password and bind-phone flows read mStrMobile and
     * regOrigin from it to log in again.
     */
    private AppLoginData mAppLoginData = new AppLoginData();
    private NikoLoginAutoInfo mLoginInfoAuto = new NikoLoginAutoInfo();
    private NikoLoginAnonymousInfo mLoginInfoAnonymous = new NikoLoginAnonymousInfo();
    /**
     * Each bean is wrapped in a DependencyProperty so that every state change is pushed through
     * onNext, where the subscriptions from onEvent log it together with the source line that
     * pushed it.
     */
    private DependencyProperty<NikoLoginInfo> mLoginInfoProperty = DependencyProperty.createDefault(mLoginInfo);
    private DependencyProperty<NikoLoginAutoInfo> mLoginInfoAutoProperty = DependencyProperty.createDefault(mLoginInfoAuto);
    private DependencyProperty<NikoLoginAnonymousInfo> mLoginInfoAnonymousProperty = DependencyProperty.createDefault(mLoginInfoAnonymous);

    /**
     * One shared state for all six SMS flows (login, forget password, modify password, bind,
     * rebind old, rebind new); starting any SMS action replaces the step of the previous one.
     */
    private NikoSmsInfo mSmsInfo = new NikoSmsInfo();
    private DependencyProperty<NikoSmsInfo> mSmsInfoProperty = DependencyProperty.createDefault(mSmsInfo);

    /**
     * Result streams for callers. A PublishSubject does not replay, so a caller must subscribe
     * through the strUser-filtered getters before starting the request, or it misses the result.
     */
    private PublishSubject<NikoRequestResult> mLoginSmsSendResultSubject = PublishSubject.create();
    private PublishSubject<NikoLoginResult> mLoginResultSubject = PublishSubject.create();
    private PublishSubject<NikoRequestResult> mForgetPswResultSubject = PublishSubject.create();
    private PublishSubject<NikoRequestResult> mModifyPswResultSubject = PublishSubject.create();
    private PublishSubject<NikoRequestResult> mBindPhoneResultSubject = PublishSubject.create();
    private PublishSubject<NikoRequestResult> mReBindPhoneResultSubject = PublishSubject.create();
    /**
     * Created without a default value. logout pushes an empty NikoSecurityInfo, and successful
     * logins and UDB user-state answers push filled ones, which reach doOnSecurityChange through
     * the subscription in onEvent.
     */
    private DependencyProperty<NikoSecurityInfo> mSecurityInfoProperty = DependencyProperty.create();

    @Override
    public void onStart(AbsXService... args) {
        super.onStart(args);
        KLog.info(TAG, "onStart");
        // The proxy must exist before onEvent runs, because the country-code subscription set up
        // there calls mUdbProxy.updateDeviceInfo.
        mUdbProxy = new NikoUdbProxy(mUdbCallback, UserRegionLanguageMgr.getEnsuredLanguage(), UserRegionLanguageMgr.getCountryId());
        onEvent();
    }

    /**
     * Delivered on a background thread; when connectivity returns and no manual session exists it
     * starts autoLogin, whose hasLogging guard keeps repeated events from starting parallel
     * attempts.
     */
    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onNetworkStatusChanged(final ArkProperties.NetworkAvailableSet<Boolean> value) {
        if (value.newValue && !UserMgr.getInstance().isLogged()) {
            LogUtils.e(TAG + "Network is Connected, go auto login.");
            KLog.info(TAG, "Network is Connected, go auto login. ");
            autoLogin();
        }
    }

    @Override
    public void onStop() {
        KLog.info(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void setLcId(String lcId) {
        // Forwards lcId with the current country id to the proxy's device info, which is used for
        // later requests.
        mUdbProxy.updateDeviceInfo(lcId, UserRegionLanguageMgr.getCountryId());
    }

    @Override
    public void logout() {
        KLog.info(TAG, " logout");
        // Security state is reset first, so subscribers see an empty level before the account data
        // is cleared; replacing mAppLoginData makes a later modify-password success find no mobile
        // and log out.
        mSecurityInfoProperty.onNext(new NikoSecurityInfo());
        mAppLoginData = new AppLoginData();
        UserMgr.getInstance().clearUserInfoStatusRsp();
        UserMgr.getInstance().clearLoginInfo();

        ThirdLoginUtil.getInstance().logout();
        PushNoticeUtil.getInstance().close();
        // Token verification and the LoginOut event follow the local clear, so listeners reacting
        // to LoginOut find the user data already gone.
        NS.get(NSVerifyApi.class).unVerifyTokenIfNeed(null);
        ArkUtils.send(new EventLogin.LoginOut(null, "", 0));
        //匿名登录
        KLog.info(TAG, " go anonymityLogin");
        // Every logout ends in an anonymous login attempt, and doLoginFail calls logout, so a
        // failed manual login also leaves the app running anonymously.
        anonymityLogin();
        CrashGetUtil.updateExtraInfo(CommonApplication.getContext());
    }

    private void anonymityLogin() {
        // Same thread hop used by the public entry points: work that starts on the main thread is
        // moved to another thread before the proxy is called; off the main thread it runs inline.
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> anonymityLoginImpl());
        } else {
            anonymityLoginImpl();
        }
    }

    private void anonymityLoginImpl() {
        // Skips the request when UserMgr already holds an anonymous identity, which
        // doOnAnonymousLoginSuccess saves; repeated logouts therefore do not issue duplicate
        // anonymous logins.
        if (UserMgr.getInstance().getAnonymityUserInfo() != null) {
            LogUtils.e(TAG + "already anonymity Logged");
            KLog.info(TAG, "already anonymity Logged");
            return;
        }

        LogUtils.e(TAG + "anonymityLogin");
        KLog.info(TAG, "anonymityLogin");
        // Marking the start records mStartTime, which doOnAnonymousLoginSuccess and
        // doOnAnonymousLoginFail use for the duration report.
        mLoginInfoAnonymousProperty.onNext(mLoginInfoAnonymous.setStartAnonymous());
        mUdbProxy.loginAnonymous();
    }

    private void loginAuto(final long uid, final String cred, final String mobile) {
        // Without network this returns without touching any state or calling setLoginFinished;
        // onNetworkStatusChanged calls autoLogin again once the network is available.
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            KLog.error(TAG, "is Network Available");
            return;
        }
        // An automatic login already in progress wins; a second call is ignored instead of sending
        // another UDB request with the same credentials.
        if (mLoginInfoAuto.hasLogging()) {
            LogUtils.e(TAG + "正在自动登录");
            KLog.info(TAG, "正在自动登录");
            return;
        }

        LogUtils.i(TAG + "开始自动登录>>>>>>>>>>>>>>>");
        KLog.info(TAG, "开始自动登录>>>>>>>>>>>>>>>");
        // setStartLoginAutoUdb stores uid, cred and mobile in mLoginInfoAuto; doLoginAutoRetry
        // later reads mLoginAudioUid and mLoginAudioYyCred from there instead of taking
        // parameters.
        mLoginInfoAutoProperty.onNext(mLoginInfoAuto.setStartLoginAutoUdb(uid, cred, mobile));
        mUdbProxy.loginAuto(uid, cred, mLoginInfoAuto.getStepKey());
    }

    @Override
    public void cancelLoginAuto() {
        KLog.info(TAG, "cancelLoginAuto");
        // Only marks the state cancelled and disposes the zip. A UDB answer may still arrive, and
        // then the isStepLoginUdbCancel branches in doOnLoginSuccess and doOnLoginFail only call
        // setLoginFinished.
        mLoginInfoAutoProperty.onNext(mLoginInfoAuto.cancelLoginAuto());
        disposeDisposableAutoLogin();
    }

    @Override
    public void loginAccountPwd(final String areaCode, final String mobile, final String password, final String strUser) {
        if (ThreadUtils.isMainThread()) {
            // The full number is built inside the lambda, so both paths send the same string
            // produced by getStrMobile.
            ThreadUtils.runOnOtherThread(() -> loginAccountPwdImpl(getStrMobile(areaCode, mobile), password, strUser));
        } else {
            loginAccountPwdImpl(getStrMobile(areaCode, mobile), password, strUser);
        }
    }

    private void loginAccountPwdImpl(final String strMobile, final String password, String strUser) {
        // The step key read on the next line is the one this call just set, so the proxy's
        // callback for this request is routed to the isStepLoginAccountPswUdb branches.
        mLoginInfoProperty.onNext(mLoginInfo.setStartAccountPwd(strMobile, strUser));
        mUdbProxy.loginAccountPwd(strMobile, password, mLoginInfo.getStepKey());
    }

    /**
     * Logs in again with the new password through a dedicated step, so doOnLoginSuccess takes the
     * silent-refresh branch (new bizToken and mobile mask) instead of the full login pipeline; rsp
     * and bean are the current user's status and info from UserMgr.
     */
    private void loginReLoginOfModifyPswSuccess(String strMobile, String sha1Psw, @NikoLoginChannel int loginChannel,
                                                UserInfoStatusRsp rsp, UserInfoBean bean) {
        LogUtils.e(TAG + "loginReLoginOfModifyPswSuccess  strMobile:" + strMobile + "  loginChannel:" + loginChannel);
        KLog.info(TAG, "loginReLoginOfModifyPswSuccess   strMobile:" + strMobile + "  loginChannel:" + loginChannel);
        mLoginInfoProperty.onNext(mLoginInfo.setStartReLoginOfModifyPswSuccess(strMobile, loginChannel, rsp, bean));
        mUdbProxy.loginAccountPwd(strMobile, sha1Psw, mLoginInfo.getStepKey());
    }

    /**
     * Same silent re-login as after a password change, but with the bind-phone step, so success
     * emits on mBindPhoneResultSubject and failure logs out.
     */
    private void loginReLoginOfBindPhoneSuccess(String strMobile, String sha1Psw, @NikoLoginChannel int loginChannel,
                                                UserInfoStatusRsp rsp, UserInfoBean bean) {
        LogUtils.e(TAG + "loginReLoginOfBindPhoneSuccess  strMobile:" + strMobile + "  loginChannel:" + loginChannel);
        KLog.info(TAG, "loginReLoginOfBindPhoneSuccess   strMobile:" + strMobile + "  loginChannel:" + loginChannel);
        mLoginInfoProperty.onNext(mLoginInfo.setStartReLoginOfBindPhoneSuccess(strMobile, loginChannel, rsp, bean));
        mUdbProxy.loginAccountPwd(strMobile, sha1Psw, mLoginInfo.getStepKey());
    }

    @Override
    public void loginFacebook(final String strUser) {
        KLog.info(TAG, "loginFacebook");
        mLoginInfoProperty.onNext(mLoginInfo.setStartLoginFacebook(strUser));
        // Two stages: ThirdLoginUtil obtains the provider token, secret and id, then
        // doLoginThirdToUdb exchanges them with UDB. observeOn(newThread) keeps that second stage
        // off the thread the SDK emits on.
        addDisposable(ThirdLoginUtil.getInstance().loginFacebook()
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<ThirdLoginResult>() {
                    @Override
                    public void accept(@NonNull ThirdLoginResult thirdLoginResult) {
                        mLoginInfoProperty.onNext(mLoginInfo.setLoginFacebookSuccess(thirdLoginResult.username, thirdLoginResult, strUser));
                        doLoginThirdToUdb(thirdLoginResult.token, thirdLoginResult.secret, thirdLoginResult.id, strUser);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        LogUtils.e(throwable);
                        KLog.info(TAG, throwable);
                        // doLoginThirdToUdb is never reached here, so the failure is published
                        // with code 0 and an empty description; doLoginFail also logs out, which
                        // starts an anonymous login.
                        doLoginFailThird(mLoginInfo, LoginFailReason.FacebookFail);
                        mLoginInfoProperty.onNext(mLoginInfo.setLoginEnd(1));
                        mLoginInfoAutoProperty.onNext(mLoginInfoAuto.resetLoginAuto());
                    }
                }));
    }

    @Override
    public void loginGoogle(final String strUser) {
        KLog.info(TAG, "loginGoogle");
        mLoginInfoProperty.onNext(mLoginInfo.setStartLoginGoogle(strUser));
        addDisposable(ThirdLoginUtil.getInstance().loginGoogle()
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<ThirdLoginResult>() {
                    @Override
                    public void accept(@NonNull ThirdLoginResult thirdLoginResult) {
                        // Google records the email as the account label, while Facebook and
                        // Twitter record the username.
                        mLoginInfoProperty.onNext(mLoginInfo.setLoginGoogleSuccess(thirdLoginResult.email, thirdLoginResult));
                        doLoginThirdToUdb(thirdLoginResult.token, thirdLoginResult.secret, thirdLoginResult.id, strUser);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        LogUtils.e(throwable);
                        KLog.info(TAG, throwable);
                        doLoginFailThird(mLoginInfo, LoginFailReason.GoogleFail);
                        mLoginInfoProperty.onNext(mLoginInfo.setLoginEnd(2));
                        mLoginInfoAutoProperty.onNext(mLoginInfoAuto.resetLoginAuto());
                    }
                }));
    }

    @Override
    public void loginTwitter(final String strUser) {
        KLog.info(TAG, "start loginTwitter");
        mLoginInfoProperty.onNext(mLoginInfo.setStartLoginTwitter(strUser));
        addDisposable(ThirdLoginUtil.getInstance().loginTwitter()
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<ThirdLoginResult>() {
                    @Override
                    public void accept(@NonNull ThirdLoginResult thirdLoginResult) {
                        KLog.info(TAG, "loginTwitter Success");
                        mLoginInfoProperty.onNext(mLoginInfo.setLoginTwitterSuccess(thirdLoginResult.username, thirdLoginResult));
                        doLoginThirdToUdb(thirdLoginResult.token, thirdLoginResult.secret, thirdLoginResult.id, strUser);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        LogUtils.e(throwable);
                        KLog.error(TAG_ERROR, throwable);
                        doLoginFailThird(mLoginInfo, LoginFailReason.TwitterFail);
                        mLoginInfoProperty.onNext(mLoginInfo.setLoginEnd(3));
                        mLoginInfoAutoProperty.onNext(mLoginInfoAuto.resetLoginAuto());
                    }
                }));
    }

    @Override
    public void loginSendSms(final String areaCode, final String mobile, final int deliverType, final String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> loginSendSmsImpl(areaCode, mobile, deliverType, strUser));
        } else {
            loginSendSmsImpl(areaCode, mobile, deliverType, strUser);
        }
    }

    private void loginSendSmsImpl(final String areaCode, final String mobile, final int deliverType, String strUser) {
        KLog.info(TAG, "loginSendSmsImpl");
        // The step stored here goes to the proxy as context; doOnSendSmsSuccess and
        // doOnSendSmsFail match it to emit on mLoginSmsSendResultSubject.
        mSmsInfoProperty.onNext(mSmsInfo.setLoginSendStart(strUser));
        mUdbProxy.sendLoginSms(getStrMobile(areaCode, mobile), deliverType, mSmsInfo.getKeyStep());
    }

    @Override
    public void loginWithSms(final String areaCode, final String mobile, final String code, String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> loginWithSmsImpl(areaCode, mobile, code, strUser));
        } else {
            loginWithSmsImpl(areaCode, mobile, code, strUser);
        }
    }

    private void loginWithSmsImpl(final String areaCode, final String mobile, final String code, String strUser) {
        KLog.info(TAG, "loginWithSmsImpl");
        // Both beans are updated: the SMS bean tracks the verification, while the proxy receives
        // mLoginInfo's step key, so the answer is routed through doOnLoginSuccess/doOnLoginFail,
        // which then mark the SMS verification as succeeded or failed.
        mSmsInfoProperty.onNext(mSmsInfo.setLoginVerifyStart(strUser));
        mLoginInfoProperty.onNext(mLoginInfo.setStartLoginSmsToUdb(getStrMobile(areaCode, mobile), strUser));
        mUdbProxy.loginWithSms(getStrMobile(areaCode, mobile), code, mLoginInfo.getStepKey());
    }

    private void doLoginThirdToUdb(String token, String secret, String id, String strUser) {
        KLog.info(TAG, "doLoginThirdToUdb");
        mLoginInfoProperty.onNext(mLoginInfo.setStartLoginThirdToUdb(strUser));
        // The UDB account type comes from the channel that setStartLoginFacebook/Google/Twitter
        // stored, so this works only after one of those start calls.
        mUdbProxy.loginThird(token, secret, id, mLoginInfo.getThirdLoginUdbType(), mLoginInfo.getStepKey());
    }

    private void doOnAnonymousLoginSuccess(long uid) {
        // Reported with result "0" and code 0 before any check, so the duration counts even when a
        // manual login has already won.
        NikoMonitorManager
                .getInstance()
                .getNikoLoginDurationCollector()
                .reportLoginDurationInfo(mLoginInfoAnonymous.mStartTime, "loginAnonymous",
                        "0", 0);
        KLog.error(TAG, "AnonymousLoginSuccess");
        KLog.info(TAG, mLoginInfoAuto.toString());
        KLog.info(TAG, mLoginInfo.toString());
        // A manual login that finished while the anonymous request was in flight takes precedence:
        // the anonymous identity is not saved and push is not connected for it.
        if (UserMgr.getInstance().isLogged()) {
            mLoginInfoAnonymousProperty.onNext(mLoginInfoAnonymous.setLoginEnd());
            LogUtils.e(TAG + "Official login succeeded");
            KLog.error(TAG, " Official login succeeded");
            return;
        }

        NikoMonitorManager.getInstance().startMonitor();
        // The anonymous identity is stored as AppLoginData with only a uid and an empty biztoken;
        // anonymityLoginImpl checks for this record to skip later requests.
        AppLoginData data = new AppLoginData();
        data.uid = uid;
        data.biztoken = "";
        UserMgr.getInstance().saveAnonymityUserInfo(data);
        PushNoticeUtil.getInstance().refreshUserInfo();
        PushNoticeUtil.getInstance().connect();
        ArkUtils.send(new EventLogin.AnonymousLoginSucc());

        mLoginInfoAnonymousProperty.onNext(mLoginInfoAnonymous.setLoginEnd());

    }

    /**
     * Always returns true; when no manual session exists it stops the monitor that
     * doOnAnonymousLoginSuccess would have started, then closes the anonymous state.
     */
    private boolean doOnAnonymousLoginFail(String appCtx, LoginFailReason reason, int errorCode, String desc, int subCode) {
        NikoMonitorManager
                .getInstance()
                .getNikoLoginDurationCollector()
                .reportLoginDurationInfo(mLoginInfoAnonymous.mStartTime, "loginAnonymous",
                        "2", subCode);
        KLog.error(TAG, "AnonymousLoginFail reason: " + reason.name() + "  errorCode:" + errorCode + "  description:" + desc);
        LogUtils.e(TAG + "AnonymousLoginFail reason: " + reason.name() + "  errorCode:" + errorCode + "  description:" + desc);
        KLog.info(TAG, mLoginInfoAuto.toString());
        KLog.info(TAG, mLoginInfo.toString());
        if (UserMgr.getInstance().isLogged()) {
            mLoginInfoAnonymousProperty.onNext(mLoginInfoAnonymous.setLoginEnd());
            LogUtils.e(TAG + "正式登录已经登录成功");
            KLog.error(TAG, " 正式登录已经登录成功");
            return true;
        }

        NikoMonitorManager.getInstance().stopMonitor();
        mLoginInfoAnonymousProperty.onNext(mLoginInfoAnonymous.setLoginEnd());
        return true;
    }

    private void doOnLoginSuccess(String appCtx, long uid, String mobileMask, String arg2, String arg3, String bizToken) {
        // Manual-login steps are checked before automatic ones. SMS and account/password logins
        // query user status with the typed mobile; modify-password and bind-phone re-logins
        // refresh the token silently; third-party logins query status with the provider profile;
        // automatic logins go to doLoginAutoYoMe.
        if (mLoginInfo.isStepLoginSmsUdb(appCtx)) {
            KLog.info(TAG, "login udb success ");
            mSmsInfoProperty.onNext(mSmsInfo.setLoginVerifySuccess());
            doQueryUserInfoStatus(getAppLoginData(uid, mobileMask, arg2, arg3, bizToken, mLoginInfo.mLoginChannel, mLoginInfo.mLoginAccount, mLoginInfo.mStrMobile));
        } else if (mLoginInfo.isStepLoginAccountPswUdb(appCtx)) {
            KLog.info(TAG, "login udb success ");
            doQueryUserInfoStatus(getAppLoginData(uid, mobileMask, arg2, arg3, bizToken, mLoginInfo.mLoginChannel, mLoginInfo.mLoginAccount, mLoginInfo.mStrMobile));
        } else if (mLoginInfo.isStepLoginAccountPswUdbOfModifyPsw(appCtx)) {
            KLog.info(TAG, "login udb success ");
            doLoginSilenceSuccess(uid, mobileMask, arg2, arg3, bizToken);
            // Pushing security info after the refresh triggers doOnSecurityChange; the
            // modify-password result is emitted only once the re-login with the new password has
            // succeeded.
            mSecurityInfoProperty.onNext(new NikoSecurityInfo(uid, mobileMask, true));
            mModifyPswResultSubject.onNext(new NikoRequestResult(mSmsInfo));
        } else if (mLoginInfo.isStepLoginAccountPswUdbOfBindPhone(appCtx)) {
            KLog.info(TAG, "login udb success ");
            doLoginSilenceSuccess(uid, mobileMask, arg2, arg3, bizToken);
            mBindPhoneResultSubject.onNext(new NikoRequestResult(mSmsInfo));
            // Bind-phone success is announced twice, on the strUser-filtered subject and as a
            // global BindPhoneResultEvent, for listeners that hold no subscription.
            EventBusManager.post(new BindPhoneResultEvent(true));
            mSecurityInfoProperty.onNext(new NikoSecurityInfo(uid, mobileMask, true));
        } else if (mLoginInfo.isStepLoginFacebookUdb(appCtx)) {
            KLog.info(TAG, "login udb success ");
            doQueryUserInfoStatus(getAppLoginData(uid, mobileMask, arg2, arg3, bizToken, mLoginInfo.mLoginChannel, mLoginInfo.mLoginAccount, mLoginInfo.mThirdLoginResult));
        } else if (mLoginInfo.isStepLoginGoogleUdb(appCtx)) {
            KLog.info(TAG, "login udb success ");
            doQueryUserInfoStatus(getAppLoginData(uid, mobileMask, arg2, arg3, bizToken, mLoginInfo.mLoginChannel, mLoginInfo.mLoginAccount, mLoginInfo.mThirdLoginResult));
        } else if (mLoginInfo.isStepLoginTwitterUdb(appCtx)) {
            KLog.info(TAG, "login udb success ");
            doQueryUserInfoStatus(getAppLoginData(uid, mobileMask, arg2, arg3, bizToken, mLoginInfo.mLoginChannel, mLoginInfo.mLoginAccount, mLoginInfo.mThirdLoginResult));
        }
        //自动登录调用两个接口,优米登录和获取用户信息状态
        else if (mLoginInfoAuto.isStepLoginUdbCancel(appCtx)) {
            KLog.error(TAG, "auto login is cancel;");
            LogUtils.e(TAG + "auto login is cancel; ");
            // A cancelled automatic login still receives the UDB answer; it only ends the
            // pending-login state and does not start doLoginAutoYoMe.
            UserMgr.getInstance().setLoginFinished();//自动登录没成功,未登录
        } else if (mLoginInfoAuto.isStepLoginAutoUdb(appCtx)) {
            KLog.info(TAG, "login udb success ");
            // Automatic logins pass regOrigin 100 and an empty account, and take the mobile from
            // the auto bean because mLoginInfo is not involved in this path.
            doLoginAutoYoMe(getAppLoginData(uid, mobileMask, arg2, arg3, bizToken, 100, "", mLoginInfoAuto.mStrMobile));
        } else if (mLoginInfoAuto.isStepLoginAutoUdbRetryIng(appCtx)) {
            KLog.info(TAG, "login udb success ");
            doLoginAutoYoMe(getAppLoginData(uid, mobileMask, arg2, arg3, bizToken, 100, "", mLoginInfoAuto.mStrMobile));
        }
        //错误处理
        else {
            // Reached when appCtx matches no current step, for example when a newer request has
            // overwritten the step; the beans are only logged.
            LogUtils.e(TAG + " 登录成功后,  登录渠道等信息不对");
            LogUtils.e(mLoginInfo);
            LogUtils.e(mLoginInfoAuto);
            KLog.info(TAG_ERROR, mLoginInfo.toString());
            KLog.info(TAG_ERROR, mLoginInfoAuto.toString());
        }
    }

    private boolean doOnLoginFail(String appCtx, LoginFailReason reason, int errorCode, String desc) {
        // Returns true once a branch has handled appCtx and false otherwise, which lets
        // doOnUdbTimeOut go on to the SMS handlers. Automatic-login branches are checked first.
        if (mLoginInfoAuto.isStepLoginAutoUdb(appCtx)) {
            KLog.info(TAG, "login udb fail ");
            // On the first automatic attempt, codes 40100..40199 end the login without retry; any
            // other code, including the timeout code -2, triggers exactly one retry through
            // doLoginAutoRetry.
            if (errorCode >= 40100 && errorCode <= 40199) {
                mLoginInfoAutoProperty.onNext(mLoginInfoAuto.setLoginAutoUdbFailNotRetry());
                // Only 40187 shows the other-phone dialog and passes isLogout=true to
                // doLoginFailAuto; other codes in the range end the attempt without logging out.
                if (errorCode == 40187) {
                    getSecurityManager().showLoginOtherPhoneDialog();

                    doLoginFailAuto(mLoginInfoAuto.mLoginAudioUid, reason, errorCode, desc, true);
                } else {
                    doLoginFailAuto(mLoginInfoAuto.mLoginAudioUid, reason, errorCode, desc, false);
                }
                mLoginInfoAutoProperty.onNext(mLoginInfoAuto.setLoginAutoEnd());
            } else {
                doLoginAutoRetry();
            }
            return true;
        } else if (mLoginInfoAuto.isStepLoginAutoUdbRetryIng(appCtx)) {
            KLog.info(TAG, "login udb fail ");
            if (errorCode == 40187) {
                getSecurityManager().showLoginOtherPhoneDialog();
                doLoginFailAuto(mLoginInfoAuto.mLoginAudioUid, reason, errorCode, desc, true);
            } else {
                doLoginFailAuto(mLoginInfoAuto.mLoginAudioUid, reason, errorCode, desc, false);
            }
            mLoginInfoAutoProperty.onNext(mLoginInfoAuto.setLoginAutoEnd());

            return true;
        } else if (mLoginInfoAuto.isStepLoginUdbCancel(appCtx)) {
            KLog.error(TAG, "auto login is cancel;");
            LogUtils.e(TAG + "auto login is cancel; ");
            UserMgr.getInstance().setLoginFinished();//自动登录没成功,未登录
            return true;
        } else if (mLoginInfo.isStepLoginSmsUdb(appCtx)) {
            KLog.info(TAG, "login udb fail ");
            // The SMS bean is marked failed before doLoginFailUdb publishes the result, so
            // observers of the SMS state see the failure before the login result arrives.
            mSmsInfoProperty.onNext(mSmsInfo.setLoginVerifyFail());
            doLoginFailUdb(mLoginInfo, reason, errorCode, desc);
            mLoginInfoAutoProperty.onNext(mLoginInfoAuto.resetLoginAuto());
            return true;
        } else if (mLoginInfo.isStepLoginAccountPswUdb(appCtx)) {
            KLog.info(TAG, "login udb fail ");
            doLoginFailUdb(mLoginInfo, reason, errorCode, desc);
            mLoginInfoAutoProperty.onNext(mLoginInfoAuto.resetLoginAuto());
            return true;
        } else if (mLoginInfo.isStepLoginAccountPswUdbOfModifyPsw(appCtx)) {
            KLog.info(TAG, "login udb fail ");
            // The password was already changed but the session could not be renewed, so the user
            // is logged out and the modify flow gets TokenInvalid with code 0.
            logout();
            mModifyPswResultSubject.onNext(new NikoRequestResult(mSmsInfo, LoginFailReason.TokenInvalid, 0, "reLogin fail;"));
            return true;
        } else if (mLoginInfo.isStepLoginAccountPswUdbOfBindPhone(appCtx)) {
            KLog.info(TAG, "login udb fail ");
            //绑定手机号成功,重新登录失败,注销登录
            logout();
            mBindPhoneResultSubject.onNext(new NikoRequestResult(mSmsInfo, LoginFailReason.TokenInvalid, 0, "reLogin fail;"));
            EventBusManager.post(new BindPhoneResultEvent(false));
            return true;
        } else if (mLoginInfo.isStepLoginFacebookUdb(appCtx)) {
            KLog.info(TAG, "login udb fail ");
            doLoginFailUdb(mLoginInfo, reason, errorCode, desc);
            mLoginInfoAutoProperty.onNext(mLoginInfoAuto.resetLoginAuto());
            return true;
        } else if (mLoginInfo.isStepLoginGoogleUdb(appCtx)) {
            KLog.info(TAG, "login udb fail ");
            doLoginFailUdb(mLoginInfo, reason, errorCode, desc);
            mLoginInfoAutoProperty.onNext(mLoginInfoAuto.resetLoginAuto());
            return true;
        } else if (mLoginInfo.isStepLoginTwitterUdb(appCtx)) {
            KLog.info(TAG, "login udb fail ");
            doLoginFailUdb(mLoginInfo, reason, errorCode, desc);
            mLoginInfoAutoProperty.onNext(mLoginInfoAuto.resetLoginAuto());
            return true;
        } else {
            LogUtils.e(TAG + " 登录失败后,  登录渠道等信息不对");
            LogUtils.e(mLoginInfo);
            LogUtils.e(mLoginInfoAuto);
            KLog.info(TAG_ERROR, mLoginInfoAuto.toString());
            KLog.info(TAG_ERROR, mLoginInfo.toString());
            return false;
        }
    }

    private void doOnSmsModPswSuccess(String appCtx) {
        // Forget-password success only emits the result. Modify-password success logs in again
        // with the new hash, because the changed password affects the current session.
        if (mSmsInfo.isStepForgetPswSetup(appCtx)) {
            KLog.info(TAG, "success ");
            mSmsInfoProperty.onNext(mSmsInfo.setForgetPswSetupSuccess());
            mForgetPswResultSubject.onNext(new NikoRequestResult(mSmsInfo));
        } else if (mSmsInfo.isStepModifyPswSetup(appCtx)) {
            KLog.info(TAG, "success ");
            mSmsInfoProperty.onNext(mSmsInfo.setModifyPswSetupSuccess());
            KLog.info(TAG, "mAppLoginData.mStrMobile:" + mAppLoginData.mStrMobile);
            LogUtils.e(TAG + "mAppLoginData.mStrMobile:" + mAppLoginData.mStrMobile);
            // Re-login needs the mobile of the last manual login; when it is empty, the user is
            // logged out and the caller receives TokenInvalid with "no phone number;".
            if (TextUtils.isEmpty(mAppLoginData.mStrMobile)) {
                logout();
                mModifyPswResultSubject.onNext(new NikoRequestResult(mSmsInfo, LoginFailReason.TokenInvalid, 0, "no phone number;"));
            } else {
                NikoReportLoginInfoManager.getInstance().reportLoginInfoOfModifyPsw(mAppLoginData.mStrMobile);
                UserInfoStatusRsp userInfoStatusRsp = UserMgr.getInstance().getUserInfoStatusRsp();
                UserInfoBean userInfo = UserMgr.getInstance().getUserInfo();
                // regOrigin of the last login is reused as the channel for the re-login, so the
                // refreshed state keeps the original channel.
                loginReLoginOfModifyPswSuccess(mAppLoginData.mStrMobile, mSmsInfo.mSha1Psw, mAppLoginData.regOrigin, userInfoStatusRsp, userInfo);
            }
        } else {
            LogUtils.e(TAG_ERROR + " sms类型错误: " + mSmsInfo.toString());
            KLog.info(TAG_ERROR, " sms类型错误: " + mSmsInfo.toString());
        }
    }

    private boolean doOnSmsModPswFail(String appCtx, LoginFailReason reason, int errorCode, String desc) {
        if (mSmsInfo.isStepForgetPswSetup(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setForgetPswSetupFail());
            mForgetPswResultSubject.onNext(new NikoRequestResult(mSmsInfo, reason, errorCode, desc));
            return true;
        } else if (mSmsInfo.isStepModifyPswSetup(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setModifyPswSetupFail());
            mModifyPswResultSubject.onNext(new NikoRequestResult(mSmsInfo, reason, errorCode, desc));
            return true;
        } else {
            LogUtils.e(TAG_ERROR + " sms类型错误: " + mSmsInfo.toString());
            KLog.info(TAG_ERROR, " sms类型错误: " + mSmsInfo.toString());
            return false;
        }
    }

    private void doOnSendSmsSuccess(String appCtx) {
        // Rebind-old and rebind-new both emit on mReBindPhoneResultSubject; callers tell the two
        // phases apart by the state carried in mSmsInfo.
        if (mSmsInfo.isStepLoginSend(appCtx)) {
            KLog.info(TAG, "success");
            mSmsInfoProperty.onNext(mSmsInfo.setLoginSendSuccess());
            mLoginSmsSendResultSubject.onNext(new NikoRequestResult(mSmsInfo));
        } else if (mSmsInfo.isStepForgetPswSend(appCtx)) {
            KLog.info(TAG, "success");
            mSmsInfoProperty.onNext(mSmsInfo.setForgetPswSendSuccess());
            mForgetPswResultSubject.onNext(new NikoRequestResult(mSmsInfo));
        } else if (mSmsInfo.isStepModifyPswSend(appCtx)) {
            KLog.info(TAG, "success");
            mSmsInfoProperty.onNext(mSmsInfo.setModifyPswSendSuccess());
            mModifyPswResultSubject.onNext(new NikoRequestResult(mSmsInfo));
        } else if (mSmsInfo.isStepBindPhoneSend(appCtx)) {
            KLog.info(TAG, "success");
            mSmsInfoProperty.onNext(mSmsInfo.setBindPhoneSendSuccess());
            mBindPhoneResultSubject.onNext(new NikoRequestResult(mSmsInfo));
        } else if (mSmsInfo.isStepReBindPhoneOldSend(appCtx)) {
            KLog.info(TAG, "success");
            mSmsInfoProperty.onNext(mSmsInfo.setReBindPhoneOldSendSuccess());
            mReBindPhoneResultSubject.onNext(new NikoRequestResult(mSmsInfo));
        } else if (mSmsInfo.isStepReBindPhoneNewSend(appCtx)) {
            KLog.info(TAG, "success");
            mSmsInfoProperty.onNext(mSmsInfo.setReBindPhoneNewSendSuccess());
            mReBindPhoneResultSubject.onNext(new NikoRequestResult(mSmsInfo));
        } else {
            LogUtils.e(TAG_ERROR + "sms类型错误: " + mSmsInfo.toString());
            KLog.info(TAG_ERROR, "sms类型错误: " + mSmsInfo.toString());
        }
    }

    private boolean doOnSendSmsFail(String appCtx, LoginFailReason reason, int errorCode, String desc) {
        if (mSmsInfo.isStepLoginSend(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setLoginSendFail());
            mLoginSmsSendResultSubject.onNext(new NikoRequestResult(mSmsInfo, reason, errorCode, desc));
            return true;
        } else if (mSmsInfo.isStepForgetPswSend(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setForgetPswSendFail());
            mForgetPswResultSubject.onNext(new NikoRequestResult(mSmsInfo, reason, errorCode, desc));
            return true;
        } else if (mSmsInfo.isStepModifyPswSend(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setModifyPswSendFail());
            mModifyPswResultSubject.onNext(new NikoRequestResult(mSmsInfo, reason, errorCode, desc));
            return true;
        } else if (mSmsInfo.isStepBindPhoneSend(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setBindPhoneSendFail());
            mBindPhoneResultSubject.onNext(new NikoRequestResult(mSmsInfo, reason, errorCode, desc));
            return true;
        } else if (mSmsInfo.isStepReBindPhoneOldSend(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setReBindPhoneOldSendFail());
            mReBindPhoneResultSubject.onNext(new NikoRequestResult(mSmsInfo, reason, errorCode, desc));
            return true;
        } else if (mSmsInfo.isStepReBindPhoneNewSend(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setReBindPhoneNewSendFail());
            mReBindPhoneResultSubject.onNext(new NikoRequestResult(mSmsInfo, reason, errorCode, desc));
            return true;
        } else {
            LogUtils.e(TAG_ERROR + "sms类型错误: " + mSmsInfo.toString());
            KLog.info(TAG_ERROR, "sms类型错误: " + mSmsInfo.toString());
            return false;
        }
    }

    private void doOnVerifySmsSuccess(String appCtx) {
        if (mSmsInfo.isStepForgetPswVerify(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setForgetPswVerifySuccess());
            mForgetPswResultSubject.onNext(new NikoRequestResult(mSmsInfo));
        } else if (mSmsInfo.isStepModifyPswVerify(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setModifyPswVerifySuccess());
            mModifyPswResultSubject.onNext(new NikoRequestResult(mSmsInfo));
        } else if (mSmsInfo.isStepBindPhoneVerify(appCtx)) {
            KLog.info(TAG, "fail");
            // A successful bind-phone verification does not emit yet: it logs in again with the
            // mobile stored by bindPhoneSendSmsImpl and the password hash kept in mSmsInfo, and
            // the result comes from doOnLoginSuccess or doOnLoginFail.
            mSmsInfoProperty.onNext(mSmsInfo.setBindPhoneVerifySuccess());

            NikoReportLoginInfoManager.getInstance().reportLoginInfoOfModifyPsw(mSmsInfo.mStrMobile);
            UserInfoStatusRsp userInfoStatusRsp = UserMgr.getInstance().getUserInfoStatusRsp();
            UserInfoBean userInfo = UserMgr.getInstance().getUserInfo();
            loginReLoginOfBindPhoneSuccess(mSmsInfo.mStrMobile, mSmsInfo.mSha1Psw, mAppLoginData.regOrigin, userInfoStatusRsp, userInfo);
        } else if (mSmsInfo.isStepReBindPhoneOldVerify(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setReBindPhoneOldVerifySuccess());
            mReBindPhoneResultSubject.onNext(new NikoRequestResult(mSmsInfo));
        } else if (mSmsInfo.isStepReBindPhoneNewVerify(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setReBindPhoneNewVerifySuccess());
            mReBindPhoneResultSubject.onNext(new NikoRequestResult(mSmsInfo));
            // Masks four digits ahead of the last four: for "8613812345678" (13 chars) it keeps
            // substring(0,5) "86138", adds "****", then substring(9) "5678", giving
            // "86138****5678"; mStrMobile needs at least 8 characters here.
            String replaceMobileMask = mSmsInfo.mStrMobile.substring(0, mSmsInfo.mStrMobile.length() - 8) + "****"
                    + mSmsInfo.mStrMobile.substring(mSmsInfo.mStrMobile.length() - 4);
            // Updates the cached user info in place, so getUserInfo() must be non-null at this
            // point, then pushes the new mask as security info.
            UserMgr.getInstance().getUserInfo().mobileMask = replaceMobileMask;
            mSecurityInfoProperty.onNext(new NikoSecurityInfo(UserMgr.getInstance().getUserUdbId(), replaceMobileMask, true));
        } else {
            LogUtils.e(TAG_ERROR + "sms类型错误: " + mSmsInfo.toString());
            KLog.info(TAG_ERROR, "sms类型错误: " + mSmsInfo.toString());
        }
    }

    private boolean doOnVerifySmsFail(String appCtx, LoginFailReason reason, int errorCode, String desc) {
        if (mSmsInfo.isStepForgetPswVerify(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setForgetPswVerifyFail());
            mForgetPswResultSubject.onNext(new NikoRequestResult(mSmsInfo, reason, errorCode, desc));
            return true;
        } else if (mSmsInfo.isStepModifyPswVerify(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setModifyPswVerifyFail());
            mModifyPswResultSubject.onNext(new NikoRequestResult(mSmsInfo, reason, errorCode, desc));
            return true;
        } else if (mSmsInfo.isStepBindPhoneVerify(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setBindPhoneVerifyFail());
            mBindPhoneResultSubject.onNext(new NikoRequestResult(mSmsInfo, reason, errorCode, desc));
            return true;
        } else if (mSmsInfo.isStepReBindPhoneOldVerify(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setReBindPhoneOldVerifyFail());
            mReBindPhoneResultSubject.onNext(new NikoRequestResult(mSmsInfo, reason, errorCode, desc));
            return true;
        } else if (mSmsInfo.isStepReBindPhoneNewVerify(appCtx)) {
            KLog.info(TAG, "fail");
            mSmsInfoProperty.onNext(mSmsInfo.setReBindPhoneNewVerifyFail());
            mReBindPhoneResultSubject.onNext(new NikoRequestResult(mSmsInfo, reason, errorCode, desc));
            return true;
        } else {
            return false;
        }
    }


    /**
     * A timeout carries only the context, so each fail handler is tried in turn (login, send SMS,
     * verify SMS, password setup) until one claims appCtx.
     */
    private void doOnUdbTimeOut(String appCtx) {
        KLog.info(TAG, "TimeOut appCtx:" + appCtx);
        if (doOnLoginFail(appCtx, LoginFailReason.UdbTimeOut, LOGIN_TIMEOUT_ERROR_CODE, "timeOut")) {
            return;
        }
        if (doOnSendSmsFail(appCtx, LoginFailReason.UdbTimeOut, LOGIN_TIMEOUT_ERROR_CODE, "timeOut")) {
            return;
        }
        if (doOnVerifySmsFail(appCtx, LoginFailReason.UdbTimeOut, LOGIN_TIMEOUT_ERROR_CODE, "timeOut")) {
            return;
        }
        if (doOnSmsModPswFail(appCtx, LoginFailReason.UdbTimeOut, LOGIN_TIMEOUT_ERROR_CODE, "timeOut")) {
            return;
        }
        // No handler matched, so the timeout is only logged together with all four state beans.
        LogUtils.e(TAG + " 超时处理,  登录渠道等信息不对");
        LogUtils.e(mSmsInfo);
        LogUtils.e(mLoginInfo);
        LogUtils.e(mLoginInfoAuto);
        LogUtils.e(mLoginInfoAnonymous);
        KLog.info(TAG_ERROR, mSmsInfo.toString());
        KLog.info(TAG_ERROR, mLoginInfo.toString());
        KLog.info(TAG_ERROR, mLoginInfoAuto.toString());
    }

    private void doLoginReport(String appCtx, String result, int errorCode) {
        // Every branch reports the same collector with a per-path metric name; the three
        // third-party branches append NikoStepUtils.getRequestIndex of the current step key to
        // "loginThird_".
        if (mLoginInfoAuto.isStepLoginAutoUdb(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoLoginDurationCollector()
                    .reportLoginDurationInfo(mLoginInfo.mStartTime, "loginAuto", result, errorCode);
        } else if (mLoginInfoAuto.isStepLoginAutoUdbRetryIng(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoLoginDurationCollector()
                    .reportLoginDurationInfo(mLoginInfo.mStartTime, "loginAuto", result, errorCode);
        } else if (mLoginInfoAuto.isStepLoginUdbCancel(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoLoginDurationCollector()
                    .reportLoginDurationInfo(mLoginInfo.mStartTime, "loginAuto", result, errorCode);
        } else if (mLoginInfo.isStepLoginSmsUdb(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoLoginDurationCollector()
                    .reportLoginDurationInfo(mLoginInfo.mStartTime, "loginWithSms", result, errorCode);
        } else if (mLoginInfo.isStepLoginAccountPswUdb(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoLoginDurationCollector()
                    .reportLoginDurationInfo(mLoginInfo.mStartTime, "loginAccountPwd", result, errorCode);
        } else if (mLoginInfo.isStepLoginAccountPswUdbOfModifyPsw(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoLoginDurationCollector()
                    .reportLoginDurationInfo(mLoginInfo.mStartTime, "loginAccountPwd", result, errorCode);
        } else if (mLoginInfo.isStepLoginFacebookUdb(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoLoginDurationCollector()
                    .reportLoginDurationInfo(mLoginInfo.mStartTime, "loginThird_"
                            + NikoStepUtils.getRequestIndex(mLoginInfo.getStepKey()), result, errorCode);
        } else if (mLoginInfo.isStepLoginGoogleUdb(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoLoginDurationCollector()
                    .reportLoginDurationInfo(mLoginInfo.mStartTime, "loginThird_"
                            + NikoStepUtils.getRequestIndex(mLoginInfo.getStepKey()), result, errorCode);
        } else if (mLoginInfo.isStepLoginTwitterUdb(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoLoginDurationCollector()
                    .reportLoginDurationInfo(mLoginInfo.mStartTime, "loginThird_"
                            + NikoStepUtils.getRequestIndex(mLoginInfo.getStepKey()), result, errorCode);
        }
    }

    private void doSendSmsReport(String appCtx, String result, int errorCode) {
        // Chooses the metric name from the SMS step and uses mSmsInfo.mStartTime; an appCtx that
        // belongs to a login step reports nothing here.
        if (mSmsInfo.isStepLoginSend(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoSendSmsCollector()
                    .reportSendSmsDurationInfo(mSmsInfo.mStartTime, "sendLoginSms", result, errorCode);
        } else if (mSmsInfo.isStepForgetPswSend(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoSendSmsCollector()
                    .reportSendSmsDurationInfo(mSmsInfo.mStartTime, "sendForgetPasswordSms", result, errorCode);
        } else if (mSmsInfo.isStepModifyPswSend(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoSendSmsCollector()
                    .reportSendSmsDurationInfo(mSmsInfo.mStartTime, "sendModifyPasswordSms", result, errorCode);
        } else if (mSmsInfo.isStepBindPhoneSend(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoSendSmsCollector()
                    .reportSendSmsDurationInfo(mSmsInfo.mStartTime, "sendBindPhoneSms", result, errorCode);
        } else if (mSmsInfo.isStepReBindPhoneOldSend(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoSendSmsCollector()
                    .reportSendSmsDurationInfo(mSmsInfo.mStartTime, "sendReBindPhoneOldSms", result, errorCode);
        } else if (mSmsInfo.isStepReBindPhoneNewSend(appCtx)) {
            NikoMonitorManager
                    .getInstance()
                    .getNikoSendSmsCollector()
                    .reportSendSmsDurationInfo(mSmsInfo.mStartTime, "sendReBindPhoneNewSms", result, errorCode);
        }
    }

    private AppLoginData getAppLoginData(long uid, String mobileMask, String arg2, String arg3, String bizToken, int regOrigin, String loginAccount, String strMobile) {
        // Builds login data for phone-based paths; regOrigin, loginAccount and mStrMobile are
        // copied later into persisted data by doLoginSuccessImpl.
        AppLoginData loginData = new AppLoginData(uid, mobileMask, arg2, arg3, bizToken);
        loginData.regOrigin = regOrigin;
        loginData.loginAccount = loginAccount;
        loginData.mStrMobile = strMobile;
        return loginData;
    }

    private AppLoginData getAppLoginData(long uid, String mobileMask, String arg2, String arg3, String bizToken, int regOrigin, String loginAccount, ThirdLoginResult result) {
        AppLoginData loginData = new AppLoginData(uid, mobileMask, arg2, arg3, bizToken);
        loginData.regOrigin = regOrigin;
        loginData.loginAccount = loginAccount;
        // With a provider result the avatar, username and email are copied, and doLoginSuccessImpl
        // uses avatar and name only when the server returns them empty; mStrMobile is set to ""
        // only when the result is null.
        if (result != null) {
            loginData.avatarUrl = result.avatorUrl;
            loginData.nickname = result.username;
            loginData.emailMask = result.email;
        } else {
            loginData.mStrMobile = "";
        }
        return loginData;
    }

    private void doLoginFailAuto(long uid, LoginFailReason reason, int errorCode, String desc, boolean isLogout) {
        LogUtils.e(TAG + "uid:" + uid + "  reason:" + reason + "  errorCode:" + errorCode + "  des:" + desc);
        // Clears the pending-login flag and stops the monitor before any logout, so listeners of
        // AutoLoginStateEvent see login as finished.
        UserMgr.getInstance().setLoginFinished();//自动登录没成功,未登录
        NikoMonitorManager.getInstance().stopMonitor();
        if (isLogout) logout();
        // UdbAuthFail with code 305 additionally posts TokenLoginErrorEvent; the same check is in
        // doLoginFail, so manual and automatic failures raise it alike.
        if (reason == LoginFailReason.UdbAuthFail && errorCode == 305) {
            EventBusManager.post(new TokenLoginErrorEvent());
        }
        EventBusManager.post(new AutoLoginStateEvent(uid));
        // Called even after logout has already started an anonymous login; anonymityLoginImpl
        // returns early once an anonymous identity is stored.
        anonymityLogin();
    }

    private void doLoginFailUdb(NikoLoginInfo loginInfo, LoginFailReason reason, int errorCode, String desc) {
        doLoginFail(loginInfo, reason, errorCode, desc);
    }

    private void doLoginFailQueryUserInfo(NikoLoginInfo loginInfo, Throwable e) {
        // A TafException supplies its code; any other throwable is reported with 0 and its
        // message.
        int errorCode = e instanceof TafException ? ((TafException) e).code : 0;
        doLoginFail(loginInfo, LoginFailReason.YoMeAuthFail, errorCode, e.getMessage());
    }

    private void doLoginFailYoMe(NikoLoginInfo loginInfo, Throwable e) {
        int errorCode = e instanceof TafException ? ((TafException) e).code : 0;
        doLoginFailYoMe(loginInfo, errorCode, e.getMessage());
    }

    private void doLoginFailYoMe(NikoLoginInfo loginInfo, int errorCode, String desc) {
        doLoginFail(loginInfo, LoginFailReason.YoMeAuthFail, errorCode, desc);
    }


    private void doLoginFailThird(NikoLoginInfo loginInfo, LoginFailReason reason) {
        doLoginFail(loginInfo, reason, 0, "");
    }

    private void doLoginFail(NikoLoginInfo loginInfo, LoginFailReason reason, int errorCode, String desc) {
        LogUtils.e(TAG_ERROR + "loginInfo:" + loginInfo.toString() + "  reason:" + reason + "  errorCode:" + errorCode + "  des:" + desc);
        // The order matters: the session is torn down (and anonymous login started by logout)
        // before the result is emitted, so a listener reacting to the failure finds the user
        // logged out.
        UserMgr.getInstance().setLoginFinished();
        NikoMonitorManager.getInstance().stopMonitor();
        logout();
        if (reason == LoginFailReason.UdbAuthFail && errorCode == 305) {
            EventBusManager.post(new TokenLoginErrorEvent());
        }
        mLoginResultSubject.onNext(new NikoLoginResult(loginInfo, reason, errorCode, desc));
    }

    private void doLoginAutoRetry() {
        // Moves to the retry step before the request, so doOnLoginFail sends the second failure to
        // the branch that ends the login instead of retrying again.
        mLoginInfoAutoProperty.onNext(mLoginInfoAuto.setStartLoginAutoUdbRetry());
        mUdbProxy.loginAuto(mLoginInfoAuto.mLoginAudioUid, mLoginInfoAuto.mLoginAudioYyCred, mLoginInfoAuto.getStepKey());
    }

    private void doQueryUserInfoStatus(AppLoginData loginData) {
        LogUtils.e(TAG + "doQueryUserInfoStatus  Thread:" + Thread.currentThread().getName());
        KLog.info(TAG, "doQueryUserInfoStatus");
        // Stores loginData in mLoginInfo; loginYoMeOfInfoComplete later reads it back as
        // mLoginData when the user finishes the info page.
        mLoginInfoProperty.onNext(mLoginInfo.setStartQueryUserStatus(loginData));
        addDisposable(AccountMgr.queryUserInfoStatus(loginData)
                .subscribe(new Consumer<UserInfoStatusRsp>() {
                    @Override
                    public void accept(@NonNull UserInfoStatusRsp rsp) {
                        // When completion is needed, the login stops here: a result carrying rsp
                        // is emitted, and the caller must later call loginYoMeOfInfoComplete to
                        // finish the server login.
                        if (isNeedCompleteUserInfo(loginData.uid, rsp.iStatus)) {
                            KLog.info(TAG, "isNeedCompleteUserInfo");
                            mLoginInfoProperty.onNext(mLoginInfo.setGotoInfoCompletePage(loginData));
                            mLoginResultSubject.onNext(new NikoLoginResult(mLoginInfo, rsp));
                        } else {
                            doLoginYoMe(loginData, rsp);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        LogUtils.e(throwable);
                        KLog.error(TAG_ERROR, throwable);
                        doLoginFailQueryUserInfo(mLoginInfo, throwable);
                        mLoginInfoProperty.onNext(mLoginInfo.setLoginEnd(4));

                        // The SMS state is closed only for SMS-channel logins, because other
                        // channels never opened it.
                        if (mLoginInfo.isStepLoginSms()) {
                            mSmsInfoProperty.onNext(mSmsInfo.setEnd());
                        }
                        mLoginInfoAutoProperty.onNext(mLoginInfoAuto.resetLoginAuto());
                    }
                }));
    }

    @Override
    public boolean loginYoMeOfInfoComplete(UserInfoStatusRsp rsp, String strUser) {
        LogUtils.e(TAG + "loginYoMeOfInfoComplete  Thread:" + Thread.currentThread().getName());
        KLog.info(TAG, "loginYoMeOfInfoComplete  " + mLoginInfo.toString());
        // Returns false and uploads logs when the state does not match a pending info-complete
        // login: login data is missing, the channel is -1 or 0, or the step is not the user-status
        // query. mStepKey must be non-null for the step check.
        if (mLoginInfo.mLoginData == null) {
            KLog.error(TAG_ERROR, "mLoginInfo.mLoginData is null ");
            reportLogFile("登录数据异常 mLoginData is null ");
            return false;
        }
        if (mLoginInfo.mLoginChannel == -1
                || mLoginInfo.mLoginChannel == 0) {
            KLog.error(TAG_ERROR, "mLoginInfo.mLoginChannel  error mLoginChannel:" + mLoginInfo.mLoginChannel);
            reportLogFile("登录渠道异常 mLoginChannel: " + mLoginInfo.mLoginChannel);
            return false;
        }
        if (!mLoginInfo.isStepQueryUserInfoStatus(mLoginInfo.mStepKey.name())) {
            KLog.error(TAG_ERROR, "mLoginInfo.mStepKey: " + mLoginInfo.mStepKey);
            reportLogFile("进度值异常 mStepKey:" + mLoginInfo.mStepKey);
            return false;
        }

        mLoginInfoProperty.onNext(mLoginInfo.setStartLoginYoMeOfInfoComplete(strUser));
        doLoginYoMeOfInfoComplete(AccountMgr.login2Server(mLoginInfo.mLoginData),
                mLoginInfo.mLoginData, rsp);
        return true;
    }

    private void reportLogFile(String description) {
            // Uploads the log with the description as feedback; the listener only logs when
            // finishedSize reaches totalSize and on failure, and the return value does not depend
            // on the upload.
            AutoAnalyzeLogReport.sendFeedback("登录异常上报日志", description, "log", null, new UploadLogTask.IProgressListener() {
                @Override
                public void progress(long finishedSize, long totalSize) {
                    if (finishedSize >= totalSize) {
                        KLog.info(TAG, "finishedSize: " + finishedSize + "  totalSize: " + totalSize);
                    }
                }

                @Override
                public void fail() {
                    KLog.error(TAG_ERROR, "fail");
                }
            });
    }

    @Override
    public boolean loginYoMeOfInfoComplete(UserInfoStatusRsp rsp, String deviceId,
                                           String deviceToken, int deviceType, int deviceCtx, long ts, String strUser) {
        // Zeroes the caller's rsp status before the checks, so the caller's object is changed even
        // when false is returned; unlike the other overload, channel 0 passes the check here.
        rsp.iStatus = 0;//取消信息完整页面的显示
        LogUtils.e(TAG + "loginYoMeOfInfoComplete");
        KLog.info(TAG, "loginYoMeOfInfoComplete");
        if (mLoginInfo.mLoginData == null) {
            KLog.error(TAG_ERROR, "mLoginInfo.mLoginData is null ");
            reportLogFile("登录数据异常 mLoginData is null ");
            return false;
        }
        if (mLoginInfo.mLoginChannel == -1) {
            KLog.error(TAG_ERROR, "mLoginInfo.mLoginChannel  error ");
            reportLogFile("登录渠道异常 mLoginChannel: " + mLoginInfo.mLoginChannel);
            return false;
        }
        if (!mLoginInfo.isStepQueryUserInfoStatus(mLoginInfo.mStepKey.name())) {
            KLog.error(TAG_ERROR, "mLoginInfo.mStepKey: " + mLoginInfo.mStepKey);
            reportLogFile("进度值异常 mStepKey:" + mLoginInfo.mStepKey);
            return false;
        }

        mLoginInfoProperty.onNext(mLoginInfo.setStartLoginYoMeOfInfoComplete(strUser));
        // Same as the other overload, but the device id, token, type, context and timestamp are
        // forwarded to the server login request.
        doLoginYoMeOfInfoComplete(AccountMgr.login2Server(mLoginInfo.mLoginData, deviceId, deviceToken, deviceType, deviceCtx, ts),
                mLoginInfo.mLoginData, rsp);
        return true;
    }

    @Override
    public void forgetPswSmsSend(final String areaCode, final String mobile, final int deliverType, String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> forgetPswSendSmsImpl(areaCode, mobile, deliverType, strUser));
        } else {
            forgetPswSendSmsImpl(areaCode, mobile, deliverType, strUser);
        }
    }

    private void forgetPswSendSmsImpl(final String areaCode, final String mobile, final int deliverType, String strUser) {
        KLog.info(TAG, "forgetPswSendSmsImpl");
        mSmsInfoProperty.onNext(mSmsInfo.setForgetPswSendStart(strUser));
        // The stored step routes the send result to mForgetPswResultSubject through
        // doOnSendSmsSuccess/Fail.
        mUdbProxy.sendForgetPswSms(getStrMobile(areaCode, mobile), deliverType, mSmsInfo.getKeyStep());
    }


    @Override
    public void forgetPswSmsVerify(final String areaCode, final String mobile, final String code, String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> forgetPswSmsVerifyImpl(areaCode, mobile, code, strUser));
        } else {
            forgetPswSmsVerifyImpl(areaCode, mobile, code, strUser);
        }
    }

    private void forgetPswSmsVerifyImpl(final String areaCode, final String mobile, final String code, String strUser) {
        KLog.info(TAG, "forgetPswSmsVerifyImpl");
        mSmsInfoProperty.onNext(mSmsInfo.setForgetPswVerifyStart(strUser));
        mUdbProxy.verifyForgetPswSms(getStrMobile(areaCode, mobile), code, mSmsInfo.getKeyStep());
    }

    @Override
    public void forgetPswSetup(final String areaCode, final String mobile, final String password, String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> forgetPswSetupImpl(areaCode, mobile, password, strUser));
        } else {
            forgetPswSetupImpl(areaCode, mobile, password, strUser);
        }
    }


    private void forgetPswSetupImpl(final String areaCode, final String mobile, final String password, String strUser) {
        KLog.info(TAG, "forgetPswSetupImpl");
        // The mobile and password are stored in mSmsInfo first, and the proxy reads mStrMobile and
        // mSha1Psw back from the bean, so it receives the stored hash.
        mSmsInfoProperty.onNext(mSmsInfo.setForgetPswSetupStart(strUser, getStrMobile(areaCode, mobile), password));
        mUdbProxy.setForgetPswPwd(mSmsInfo.mStrMobile, mSmsInfo.mSha1Psw, mSmsInfo.getKeyStep());
    }

    @Override
    public void bindPhoneSmsSend(final String areaCode, final String mobile, final int deliverType, String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> bindPhoneSendSmsImpl(areaCode, mobile, deliverType, strUser));
        } else {
            bindPhoneSendSmsImpl(areaCode, mobile, deliverType, strUser);
        }
    }

    private void bindPhoneSendSmsImpl(final String areaCode, final String mobile, final int deliverType, String strUser) {
        KLog.info(TAG, "bindPhoneSendSmsImpl  areaCode:" + areaCode + " mobile:" + mobile + " deliverType:" + deliverType + " strUser:" + strUser);
        mSmsInfoProperty.onNext(mSmsInfo.setBindPhoneSendStart(strUser, getStrMobile(areaCode, mobile)));
        // Binding targets the current user's UDB id; the new mobile is kept in mSmsInfo because
        // doOnVerifySmsSuccess later logs in again with it.
        mUdbProxy.sendBindPhoneSms(UserMgr.getInstance().getUserUdbId(), mSmsInfo.mStrMobile, deliverType, mSmsInfo.getKeyStep());
    }


    @Override
    public void bindPhoneSmsVerifyAndSetPsw(final String areaCode, final String mobile, final String code, final String password, String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> bindPhoneSmsVerifyAndSetPswImpl(areaCode, mobile, code, password, strUser));
        } else {
            bindPhoneSmsVerifyAndSetPswImpl(areaCode, mobile, code, password, strUser);
        }
    }

    private void bindPhoneSmsVerifyAndSetPswImpl(final String areaCode, final String mobile, final String code, final String password, String strUser) {
        KLog.info(TAG, "bindPhoneSmsVerifyAndSetPswImpl");
        mSmsInfoProperty.onNext(mSmsInfo.setBindPhoneVerifyStart(strUser, password));
        // The password travels with the verification, and setBindPhoneVerifyStart keeps it in
        // mSmsInfo for the re-login after success.
        mUdbProxy.verifyBindPhoneSms(UserMgr.getInstance().getUserUdbId(), getStrMobile(areaCode, mobile), code, password, mSmsInfo.getKeyStep());
    }

    @Override
    public void rebindPhoneSmsOldSend(final int deliverType, String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> rebindPhoneSmsOldSendImpl(deliverType, strUser));
        } else {
            rebindPhoneSmsOldSendImpl(deliverType, strUser);
        }
    }

    private void rebindPhoneSmsOldSendImpl(final int deliverType, String strUser) {
        KLog.info(TAG, "rebindPhoneSmsOldSendImpl");
        mSmsInfoProperty.onNext(mSmsInfo.setReBindPhoneOldSendStart(strUser));
        // The old-phone phase needs no number: the proxy sends the code to the phone bound to the
        // current UDB id.
        mUdbProxy.sendReBindPhoneOldSms(UserMgr.getInstance().getUserUdbId(), deliverType, mSmsInfo.getKeyStep());
    }

    @Override
    public void rebindPhoneSmsOldVerify(final String code, String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> rebindPhoneSmsOldVerifyImpl(code, strUser));
        } else {
            rebindPhoneSmsOldVerifyImpl(code, strUser);
        }
    }

    private void rebindPhoneSmsOldVerifyImpl(final String code, String strUser) {
        KLog.info(TAG, "rebindPhoneSmsOldVerifyImpl");
        mSmsInfoProperty.onNext(mSmsInfo.setReBindPhoneOldVerifyStart(strUser));
        mUdbProxy.verifyReBindPhoneOldSms(UserMgr.getInstance().getUserUdbId(), code, mSmsInfo.getKeyStep());
    }

    @Override
    public void rebindPhoneSmsNewSend(final String areaCode, final String mobile, final int deliverType, String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> changePhoneNewSendSmsImpl(areaCode, mobile, deliverType, strUser));
        } else {
            changePhoneNewSendSmsImpl(areaCode, mobile, deliverType, strUser);
        }
    }

    private void changePhoneNewSendSmsImpl(final String areaCode, final String mobile, final int deliverType, String strUser) {
        KLog.info(TAG, "changePhoneNewSendSmsImpl");
        mSmsInfoProperty.onNext(mSmsInfo.setReBindPhoneNewSendStart(strUser, getStrMobile(areaCode, mobile)));
        // The new number is stored in mSmsInfo here; after verification, doOnVerifySmsSuccess
        // masks that stored number for the security info.
        mUdbProxy.sendReBindPhoneNewSms(UserMgr.getInstance().getUserUdbId(), mSmsInfo.mStrMobile, deliverType, mSmsInfo.getKeyStep());
    }

    @Override
    public void rebindPhoneSmsNewVerify(final String areaCode, final String mobile, final String code, String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> rebindPhoneSmsNewVerifyImpl(areaCode, mobile, code, strUser));
        } else {
            rebindPhoneSmsNewVerifyImpl(areaCode, mobile, code, strUser);
        }
    }

    private void rebindPhoneSmsNewVerifyImpl(final String areaCode, final String mobile, final String code, String strUser) {
        KLog.info(TAG, "rebindPhoneSmsNewVerifyImpl");
        mSmsInfoProperty.onNext(mSmsInfo.setReBindPhoneNewVerifyStart(strUser));
        mUdbProxy.verifyReBindPhoneNewSms(UserMgr.getInstance().getUserUdbId(), getStrMobile(areaCode, mobile), code, mSmsInfo.getKeyStep());
    }

    @Override
    public void modifyPswSmsSend(final int deliverType, String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> modifyPswSendSmsImpl(deliverType, strUser));
        } else {
            modifyPswSendSmsImpl(deliverType, strUser);
        }

    }

    private void modifyPswSendSmsImpl(final int deliverType, String strUser) {
        KLog.info(TAG, "modifyPswSendSmsImpl");
        mSmsInfoProperty.onNext(mSmsInfo.setModifyPswSendStart(strUser));
        // Password change works on the logged-in account, so only the UDB id and delivery type are
        // sent.
        mUdbProxy.sendModifyPswSms(UserMgr.getInstance().getUserUdbId(), deliverType, mSmsInfo.getKeyStep());
    }


    @Override
    public void modifyPswSmsVerify(final String code, String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> modifyPswSmsVerifyImpl(code, strUser));
        } else {
            modifyPswSmsVerifyImpl(code, strUser);
        }

    }

    private void modifyPswSmsVerifyImpl(final String code, String strUser) {
        KLog.info(TAG, "modifyPswSmsVerifyImpl");
        mSmsInfoProperty.onNext(mSmsInfo.setModifyPswVerifyStart(strUser));
        mUdbProxy.verifyModifyPswSms(UserMgr.getInstance().getUserUdbId(), code, mSmsInfo.getKeyStep());
    }

    @Override
    public void modifyPswSetup(final String password, String strUser) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnOtherThread(() -> modifyPswSetupImpl(password, strUser));
        } else {
            modifyPswSetupImpl(password, strUser);
        }
    }

    private void modifyPswSetupImpl(final String password, String strUser) {
        KLog.info(TAG, "modifyPswSetupImpl");
        mSmsInfoProperty.onNext(mSmsInfo.setModifyPswSetupStart(strUser, password));
        // On success, doOnSmsModPswSuccess logs in again with mSmsInfo.mSha1Psw, which
        // setModifyPswSetupStart derives from this password.
        mUdbProxy.setPswModifyPsw(UserMgr.getInstance().getUserUdbId(), password, mSmsInfo.getKeyStep());
    }

    private void doLoginYoMeOfInfoComplete(Observable<TokenLoginResponse> observable,
                                           final AppLoginData loginData, final UserInfoStatusRsp userInfoStatusRsp) {
        // The completion path composes applySchedulers; doLoginYoMe subscribes without it.
        addDisposable(observable.compose(RxThreadComposeUtil.<TokenLoginResponse>applySchedulers())
                .subscribe(new Consumer<TokenLoginResponse>() {
                    @Override
                    public void accept(@NonNull TokenLoginResponse tokenLoginResponse) {
                        // Recorded for every response, success or not; login_time is written only
                        // here, and isNeedCompleteUserInfo reads it to decide when the info page
                        // is shown again.
                        saveLoginTime(loginData.uid, System.currentTimeMillis());
                        if (tokenLoginResponse.code == 200) {
                            KLog.info(TAG, "login success ");
                            if (userInfoStatusRsp.iStatus != 0) {
                                saveLoginTime(loginData.uid, System.currentTimeMillis());
                            }
                            // doLoginSuccess emits the login result and persists the session; the
                            // login info is reported and the state closed only after that.
                            doLoginSuccess(mLoginInfo, loginData, userInfoStatusRsp, tokenLoginResponse);
                            NikoReportLoginInfoManager.getInstance().reportLoginInfo(mLoginInfo);
                            mLoginInfoProperty.onNext(mLoginInfo.setLoginEnd(5));
                            if (mLoginInfo.isStepLoginSms()) {
                                mSmsInfoProperty.onNext(mSmsInfo.setEnd());
                            }
                        } else {
                            LogUtils.e(TAG + "登录失败: " + tokenLoginResponse.code + "  data:" + tokenLoginResponse.message);
                            KLog.info(TAG, "tokenLoginResponse.code:" + tokenLoginResponse.code + "  data:" + tokenLoginResponse.message);
                            doLoginFailYoMe(mLoginInfo, tokenLoginResponse.code, tokenLoginResponse.message);
                            mLoginInfoProperty.onNext(mLoginInfo.setLoginEnd(6));
                            if (mLoginInfo.isStepLoginSms()) {
                                mSmsInfoProperty.onNext(mSmsInfo.setEnd());
                            }
                        }
                        // Any manual outcome clears the automatic-login state, so a later
                        // autoLogin is not blocked by a stale hasLogging.
                        mLoginInfoAutoProperty.onNext(mLoginInfoAuto.resetLoginAuto());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        LogUtils.e(throwable);
                        KLog.info(TAG_ERROR, throwable);
                        doLoginFailYoMe(mLoginInfo, throwable);
                        mLoginInfoProperty.onNext(mLoginInfo.setLoginEnd(7));
                        if (mLoginInfo.isStepLoginSms()) {
                            mSmsInfoProperty.onNext(mSmsInfo.setEnd());
                        }
                        mLoginInfoAutoProperty.onNext(mLoginInfoAuto.resetLoginAuto());
                    }
                }));
    }

    private void doLoginYoMe(final AppLoginData loginData, final UserInfoStatusRsp userInfoStatusRsp) {
        LogUtils.e(TAG + "doLoginYoMe");
        KLog.info(TAG, "doLoginYoMe");
        mLoginInfoProperty.onNext(mLoginInfo.setStartLoginYoMe());
        // Sends the server login right after the status query, without extra threading, and ends
        // the manual state with success, server rejection or error.
        addDisposable(AccountMgr.login2Server(loginData)
                .subscribe(new Consumer<TokenLoginResponse>() {
                    @Override
                    public void accept(@NonNull TokenLoginResponse tokenLoginResponse) {
                        if (tokenLoginResponse.code == 200) {
                            KLog.info(TAG, "login success ");
                            doLoginSuccess(mLoginInfo, loginData, userInfoStatusRsp, tokenLoginResponse);
                            NikoReportLoginInfoManager.getInstance().reportLoginInfo(mLoginInfo);
                            mLoginInfoProperty.onNext(mLoginInfo.setLoginEnd(8));
                            if (mLoginInfo.isStepLoginSms()) {
                                mSmsInfoProperty.onNext(mSmsInfo.setEnd());
                            }
                        } else {
                            LogUtils.e(TAG + "登录失败: " + tokenLoginResponse.code + "  data:" + tokenLoginResponse.message);
                            KLog.info(TAG, "tokenLoginResponse.code: " + tokenLoginResponse.code + "  data:" + tokenLoginResponse.message);
                            doLoginFailYoMe(mLoginInfo, tokenLoginResponse.code, tokenLoginResponse.message);
                            mLoginInfoProperty.onNext(mLoginInfo.setLoginEnd(9));
                            if (mLoginInfo.isStepLoginSms()) {
                                mSmsInfoProperty.onNext(mSmsInfo.setEnd());
                            }
                        }
                        mLoginInfoAutoProperty.onNext(mLoginInfoAuto.resetLoginAuto());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        LogUtils.e(throwable);
                        KLog.info(TAG_ERROR, throwable);
                        doLoginFailYoMe(mLoginInfo, throwable);
                        mLoginInfoProperty.onNext(mLoginInfo.setLoginEnd(10));
                        if (mLoginInfo.isStepLoginSms()) {
                            mSmsInfoProperty.onNext(mSmsInfo.setEnd());
                        }
                        mLoginInfoAutoProperty.onNext(mLoginInfoAuto.resetLoginAuto());
                    }
                }));
    }

    private void doLoginAutoYoMe(final AppLoginData loginData) {
        KLog.info(TAG, "doLoginAutoYoMe");
        LogUtils.i(TAG + "doLoginAutoYoMe");
        mLoginInfoAutoProperty.onNext(mLoginInfoAuto.setStartLoginAutoYoMe());
        // Login and status query run in parallel and are paired only when both emit; an error from
        // either skips the pair and goes to the error consumer. The result is stored in
        // mDisposableAutoLogin so that cancelLoginAuto can dispose it.
        mDisposableAutoLogin = Observable.zip(
                AccountMgr.login2Server(loginData)
                        .doOnError(throwable -> {
                            LogUtils.e(throwable);
                            KLog.error(TAG_ERROR, throwable);
                        }),
                AccountMgr.queryUserInfoStatus(loginData)
                        .doOnError(throwable -> {
                            LogUtils.e(throwable);
                            KLog.error(TAG_ERROR, throwable);
                        }),
                new BiFunction<TokenLoginResponse, UserInfoStatusRsp, Pair<TokenLoginResponse, UserInfoStatusRsp>>() {
                    @Override
                    public Pair<TokenLoginResponse, UserInfoStatusRsp> apply(@NonNull TokenLoginResponse tokenLoginResponse, @NonNull UserInfoStatusRsp userInfoStatusRsp) {
                        return new Pair<>(tokenLoginResponse, userInfoStatusRsp);
                    }
                })
                .subscribe(new Consumer<Pair<TokenLoginResponse, UserInfoStatusRsp>>() {
                    @Override
                    public void accept(@NonNull Pair<TokenLoginResponse, UserInfoStatusRsp> pair) {
                        LogUtils.e(TAG + mLoginInfoAuto.toString());
                        // Cancellation is checked when the results arrive, because cancelLoginAuto
                        // may run after both requests have already completed.
                        if (mLoginInfoAuto.isStepLoginCancel()) {
                            KLog.error(TAG, "auto login is cancel;");
                            LogUtils.e(TAG + "auto login is cancel;");
                            UserMgr.getInstance().setLoginFinished();//自动登录没成功,未登录
                        } else {
                            if (pair.first.code == 200) {
                                doLoginAutoSuccess(loginData, pair.second, pair.first);
                                mLoginInfoAutoProperty.onNext(mLoginInfoAuto.setLoginAutoEnd());
                            } else {
                                KLog.info(TAG, "first.code:" + pair.first.code + "  data:" + pair.first.message);
                                LogUtils.e(TAG + pair.first.code + "  data:" + pair.first.message);
                                // A rejected server login ends the automatic attempt without
                                // logout, and doLoginFailAuto then starts an anonymous login.
                                doLoginFailAuto(mLoginInfoAuto.mLoginAudioUid, LoginFailReason.YoMeAuthFail, pair.first.code, pair.first.message, false);
                                mLoginInfoAutoProperty.onNext(mLoginInfoAuto.setLoginAutoEnd());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        LogUtils.e(throwable);
                        KLog.error(TAG_ERROR, throwable);
                        if (mLoginInfoAuto.isStepLoginCancel()) {
                            KLog.error(TAG, "auto login is cancel;");
                            LogUtils.e(TAG + "auto login is cancel;");
                            UserMgr.getInstance().setLoginFinished();//自动登录没成功,未登录
                        } else {
                            int errorCode = throwable instanceof TafException ? ((TafException) throwable).code : 0;
                            doLoginFailAuto(mLoginInfoAuto.mLoginAudioUid, LoginFailReason.YoMeAuthFail, errorCode, throwable.getMessage(), false);
                            mLoginInfoAutoProperty.onNext(mLoginInfoAuto.setLoginAutoEnd());
                        }
                    }
                });
    }

    private void doLoginSuccess(NikoLoginInfo loginInfo, AppLoginData loginData, UserInfoStatusRsp userInfoStatusRsp, TokenLoginResponse response) {
        // A second success for the uid that is already logged in only re-emits the result; a
        // different uid continues and replaces the stored session.
        if (UserMgr.getInstance().isLogged()) {
            KLog.info(TAG_ERROR, "already login ");
            if (UserMgr.getInstance().getUserUdbId() == loginData.uid) {
                KLog.info(TAG_ERROR, "already login; is same uid; ");
                LogUtils.e(TAG_ERROR + "与已经登录的账号相同");
                mLoginResultSubject.onNext(new NikoLoginResult(loginInfo));
                return;
            }
        }
        doLoginSuccessImpl(loginData, userInfoStatusRsp, response.data);
        LogUtils.e(TAG + loginInfo.toString());
        mLoginResultSubject.onNext(new NikoLoginResult(loginInfo));
        // Unlike this path, doLoginAutoSuccess emits nothing on mLoginResultSubject; automatic
        // success is announced only through the LoginSuccess event sent by doLoginSuccessImpl.
        UserMgr.getInstance().setLoginFinished();
    }

    private void doLoginSilenceSuccess(long uid, String mobileMask, String arg2, String arg3, String bizToken) {
        KLog.info(TAG, "udbId:" + uid);
        // Applies only when UDB returns the current user's id; otherwise nothing is changed.
        if (uid != UserMgr.getInstance().getUserUdbId()) {
            LogUtils.e(TAG_ERROR + "data is error");
            KLog.error(TAG_ERROR, "data is error");
            return;
        }

        if (UserMgr.getInstance().getUserInfo() != null) {
            // Only the token and mobile mask are refreshed, in the cached user info and in the
            // persisted login data, so a missing object skips just its own update.
            UserMgr.getInstance().getUserInfo().bizToken = bizToken;//更新
            UserMgr.getInstance().getUserInfo().mobileMask = mobileMask;//更新
        } else {
            KLog.error(TAG_ERROR, "UserMgr.getInstance().getUserInfo() is null;");
            LogUtils.e(TAG_ERROR + "UserMgr.getInstance().getUserInfo() is null;");
        }

        AppLoginData userToken = UserMgr.getInstance().getLocalLoginData();
        if (userToken != null) {
            userToken.biztoken = bizToken;
            userToken.mobileMask = mobileMask;
            UserMgr.getInstance().saveLoginInfo(userToken);
        } else {
            KLog.error(TAG_ERROR, "UserMgr.getInstance().getLocalLoginData() is null;");
            LogUtils.e(TAG_ERROR + "UserMgr.getInstance().getLocalLoginData() is null;");
        }
    }

    private void doLoginAutoSuccess(AppLoginData loginData, UserInfoStatusRsp userInfoStatusRsp, TokenLoginResponse response) {
        // The automatic result is dropped when a manual login already finished or the attempt was
        // cancelled meanwhile; both cases only clear the pending-login flag.
        if (UserMgr.getInstance().isLogged()) {
            KLog.info(TAG, "already login ");
            LogUtils.e(TAG_ERROR + "already login ");
            UserMgr.getInstance().setLoginFinished();
            return;
        }
        if (mLoginInfoAuto.isStepLoginCancel()) {
            KLog.error(TAG, "auto login is cancel;");
            LogUtils.e(TAG + "auto login is cancel;");
            UserMgr.getInstance().setLoginFinished();//自动登录没成功,未登录
            return;
        }
        doLoginSuccessImpl(loginData, userInfoStatusRsp, response.data);
        UserMgr.getInstance().setLoginFinished();
    }

    private void doLoginSuccessImpl(AppLoginData loginData, UserInfoStatusRsp userInfoStatusRsp, UserInfoBean userInfoBean) {
        //1,数据设置
        userInfoBean.bizToken = loginData.biztoken;
        userInfoBean.version = loginData.cookieVersion;
        userInfoBean.mobileMask = loginData.mobileMask;
        if (TextUtils.isEmpty(userInfoBean.avatarUrl)) {
            userInfoBean.avatarUrl = loginData.avatarUrl;
        }
        if (TextUtils.isEmpty(userInfoBean.nickName)) {
            userInfoBean.nickName = loginData.nickname;
        }

        //2,登录信息的持久化接口
        UserMgr.getInstance().saveLoginInfo(loginData);
        UserMgr.getInstance().setUserInfoStatusRsp(userInfoStatusRsp);
        UserMgr.getInstance().saveUserInfo(userInfoBean);
        // Kept so the modify-password and bind-phone flows can log in again with the mobile and
        // channel of this login.
        mAppLoginData = loginData;

        //3,其他初始化操作
        LogUtils.e(TAG + "------登录成功  uid:" + UserMgr.getInstance().getUserUdbId() + "  " + UserMgr.getInstance().getUserInfo().nickName);
        KLog.info(TAG, "onLoginSuccess luid = %d", UserMgr.getInstance().getUserUdbId());
        KLog.info(TAG, "loginData uid: " + UserMgr.getInstance().getLocalLoginData().uid);
        // Asynchronous and not added to mCompositeDisposable, so dispose() does not cancel it; on
        // failure only the message is logged.
        updateUserDetailsInfo(userInfoBean.udbUserId);

        NS.get(NSVerifyApi.class).verifyTokenIfNeed(null);
        //批量关注主播, 不处理返回结果
        FollowMgr.batchFollowAnchor(userInfoBean.udbUserId, null, null);
        CrashGetUtil.updateExtraInfo(CommonApplication.getContext());
        ArkUtils.send(new EventLogin.LoginSuccess(false, null, ""));
        NikoMonitorManager.getInstance().startMonitor();
        PushNoticeUtil.getInstance().refreshUserInfo();
        PushNoticeUtil.getInstance().connect();
    }

    private void updateUserDetailsInfo(long udbUserId) {
        NikoUserHomepageApi.getInstance()
                .personHomePage(udbUserId)
                .subscribe(new Consumer<UserDataRsp>() {
                    @Override
                    public void accept(UserDataRsp userDataRsp) throws Exception {
                        UserMgr.getInstance().saveUserInfoDetails(userDataRsp);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG_ERROR, throwable.getMessage());
                    }
                });
    }

    private String getStrMobile(String areaCode, String mobile) {
        // Prefixes the mobile with whatever AreaCodeUtil.getFinalAreaCode returns for the area
        // code; all phone-based requests build the number this way.
        return AreaCodeUtil.getFinalAreaCode(areaCode) + mobile;
    }

    private void saveLoginTime(long udbId, long curTimeMills) {
        // Stored in the "login_time" preferences file keyed by the uid as a string; getLoginTime
        // returns 0 for a uid never written.
        SharedPreferenceManager.WriteLongPreferences("login_time", String.valueOf(udbId), curTimeMills);
    }

    private long getLoginTime(long udbId) {
        return SharedPreferenceManager.ReadLongPreferences("login_time", String.valueOf(udbId), 0L);
    }

    private void saveShowSetPswDialogTime(long udbId, long curTimeMills) {
        SharedPreferenceManager.WriteLongPreferences("ShowSetPswDialogTime", String.valueOf(udbId), curTimeMills);
    }

    private long getLastShowSetPswDialogTime(long udbId) {
        return SharedPreferenceManager.ReadLongPreferences("ShowSetPswDialogTime", String.valueOf(udbId), 0L);
    }

    private boolean isNeedCompleteUserInfo(long uid, int statusYomi) {
        // -1 always requires completion. Otherwise a stored login time older than one day
        // (86,400,000 ms) is needed plus one of the 1/2/4/8 checks; for example, a login
        // 90,000,000 ms ago passes the time test, while a uid with no stored time never does.
        if (statusYomi == -1) {
            return true;
        }
        long loginTime = getLoginTime(uid);
        return loginTime > 0 && (System.currentTimeMillis() - loginTime) > 86400000L
                && (CommonUtil.isBitwiseEqual(statusYomi, 1)
                || CommonUtil.isBitwiseEqual(statusYomi, 2)
                || CommonUtil.isBitwiseEqual(statusYomi, 4)
                || CommonUtil.isBitwiseEqual(statusYomi, 8));
    }

    private void addDisposable(Disposable disposable) {
        // A CompositeDisposable cannot accept new entries after dispose, so dispose() sets the
        // field to null and the next add creates a fresh container.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void dispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        disposeDisposableAutoLogin();
    }

    private void disposeDisposableAutoLogin() {
        if (mDisposableAutoLogin != null) {
            mDisposableAutoLogin.dispose();
            mDisposableAutoLogin = null;
        }
    }

    /**
     * 开发过程中用于调试mInfo.mStep的赋值
     *
     * @return line, 0表示未找到
     */
    private int getChangeValueCodeLine() {
        // Walks the stack from the innermost frame and returns the line of the frame right after
        // DependencyProperty.onNext, that is, the code that pushed the state; returns 0 when
        // onNext is not on the stack.
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        boolean isNextLine = false;
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            if (isNextLine) {
                return stackTraceElement.getLineNumber();
            } else {
                if (stackTraceElement.getClassName().equals(DependencyProperty.class.getName())
                        && stackTraceElement.getMethodName().equals("onNext")) {
                    isNextLine = true;
                }
            }
        }
        return 0;
    }

    /**
     * 登录分3类,匿名登录,自动登录,正式登录
     */


    @Override
    public void autoLogin() {
        KLog.info(TAG, "autoLogin");
        LogUtils.i(TAG + "autoLogin");
        AppLoginData appLoginData = UserMgr.getInstance().getLocalLoginData();
        // Missing stored data or a uid of 0 or less cannot be used: the stored login is cleared,
        // the pending flag ends and the app falls back to anonymous login.
        if (appLoginData == null) {
            LogUtils.e(TAG + "data is null");
            UserMgr.getInstance().clearLoginInfoFromAutoLogin();
            UserMgr.getInstance().setLoginFinished();//自动登录没成功,未登录
            anonymityLogin();
            return;
        }
        LogUtils.i(TAG + appLoginData.toString());
        if (appLoginData.uid <= 0) {
            LogUtils.e(TAG + "uid is 0");
            UserMgr.getInstance().clearLoginInfoFromAutoLogin();
            UserMgr.getInstance().setLoginFinished();//自动登录没成功,未登录
            anonymityLogin();
            return;
        }

        String cred = "";
        String mobile = appLoginData.mStrMobile;
        // A null cred still starts an automatic login, with an empty credential string.
        if (appLoginData.cred == null) {
            loginAuto(appLoginData.uid, cred, mobile);
            return;
        }
        try {
            // The stored credential bytes are Base64-encoded and turned into a String with the
            // platform default charset; if encoding throws, cred stays "" and the login proceeds
            // anyway.
            cred = new String(Base64.encode(appLoginData.cred));
        } catch (Exception e) {
            LogUtils.e(e);
            KLog.error(TAG, e);
        }
        loginAuto(appLoginData.uid, cred, mobile);
    }

    private void onEvent() {
        // The four state loggers have empty error consumers, so a failing log line does not reach
        // the application.
        addDisposable(mLoginInfoProperty.subscribe(new Consumer<NikoLoginInfo>() {
            @Override
            public void accept(NikoLoginInfo value) {
                LogUtils.i("line:" + getChangeValueCodeLine() + "  " + TAG + "  手动登录状态: " + value.toString());
                KLog.info(TAG, "line:" + getChangeValueCodeLine() + "  手动登录状态: " + value.toString());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable value) {
            }
        }));
        addDisposable(mLoginInfoAutoProperty.subscribe(new Consumer<NikoLoginAutoInfo>() {
            @Override
            public void accept(NikoLoginAutoInfo value) {
                LogUtils.i("line:" + getChangeValueCodeLine() + "  " + TAG + "  自动登录状态: " + value.toString());
                KLog.info(TAG, "line:" + getChangeValueCodeLine() + "  自动登录状态: " + value.toString());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable value) {
            }
        }));
        addDisposable(mLoginInfoAnonymousProperty.subscribe(new Consumer<NikoLoginAnonymousInfo>() {
            @Override
            public void accept(NikoLoginAnonymousInfo value) {
                LogUtils.i("line:" + getChangeValueCodeLine() + "  " + TAG + "  匿名登录状态: " + value.toString());
                KLog.info(TAG, "line:" + getChangeValueCodeLine() + "  匿名登录状态: " + value.toString());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable value) {
            }
        }));
        addDisposable(mSmsInfoProperty.subscribe(new Consumer<NikoSmsInfo>() {
            @Override
            public void accept(NikoSmsInfo value) {
                LogUtils.i("line:" + getChangeValueCodeLine() + "  " + TAG + "  验证sms状态: " + value.toString());
                KLog.info(TAG, "line:" + getChangeValueCodeLine() + "  验证sms状态: " + value.toString());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable value) {
            }
        }));

        addDisposable(UserRegionLanguageMgr.instance().onGetCountryCodeEvent()
                .subscribe(event -> {
                               // An empty country id is ignored; otherwise the proxy's device info
                               // gets the current language and the new country.
                               if (!TextUtils.isEmpty(event.countryId)) {
                                   mUdbProxy.updateDeviceInfo(UserRegionLanguageMgr.getEnsuredLanguage(), event.countryId);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable value) {
                               }
                           }
                ));

        // Security info is delivered through applySchedulers, so doOnSecurityChange runs on the
        // threads chosen there, not on the thread that pushed the value.
        addDisposable(mSecurityInfoProperty.compose(RxThreadComposeUtil.<NikoSecurityInfo>applySchedulers()).subscribe(new Consumer<NikoSecurityInfo>() {
            @Override
            public void accept(NikoSecurityInfo value) {
                doOnSecurityChange(value);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable value) {
                LogUtils.e(value);
            }
        }));
    }

    /**
     * 安全等级为Level_2时, 每10天最多弹一次设置密码提示
     *
     * @param securityInfo
     */
    private void doOnSecurityChange(NikoSecurityInfo securityInfo) {
        // Security info for the uid of a cancelled automatic login is dropped, so the password
        // prompt is not shown for a login the user abandoned.
        if (mLoginInfoAuto.isStepLoginCancel() && securityInfo.mUdbId == mLoginInfoAuto.mLoginAudioUid) {
            KLog.error(TAG, "auto login is cancel;");
            LogUtils.e(TAG + "auto login is cancel;");
            return;
        }
        if (securityInfo.mSecurityLevel == NikoSecurityLevel.Level_2) {
            long lastShowTime = getLastShowSetPswDialogTime(securityInfo.mUdbId);
            KLog.info(TAG, "lastShowTime:" + lastShowTime);
            // The first Level_2 event stores now minus 10 days without showing; a later event at
            // T+1,000 ms gives 864,001,000 > 864,000,000 and shows the prompt, then another prompt
            // is possible only after 10 more days.
            if (lastShowTime == 0) {
                saveShowSetPswDialogTime(securityInfo.mUdbId,
                        System.currentTimeMillis() - 864000000L);
            } else if (System.currentTimeMillis() - lastShowTime > 864000000L) {
                KLog.info(TAG, "showSetPswPromptDialog");
                saveShowSetPswDialogTime(securityInfo.mUdbId, System.currentTimeMillis());
                getSecurityManager().showSetPswPromptDialog();
            }
        }
    }

    @Override
    public Observable<NikoRequestResult> getLoginSmsSendResultSubject(final String strUser) {
        return mLoginSmsSendResultSubject.filter(new Predicate<NikoRequestResult>() {
            @Override
            public boolean test(NikoRequestResult value) {
                // Filters the shared stream by the caller's tag; strUser must be non-null, since
                // equals is called on it.
                return strUser.equals(value.mStrUser);
            }
        });
    }

    @Override
    public Observable<NikoLoginResult> getLoginResultSubject(final String strUser) {
        return mLoginResultSubject.filter(new Predicate<NikoLoginResult>() {
            @Override
            public boolean test(NikoLoginResult value) {
                return  strUser.equals(value.mStrUser);
            }
        });
    }

    @Override
    public Observable<NikoRequestResult> getForgetPswResultSubject(final String strUser) {
        return mForgetPswResultSubject.filter(new Predicate<NikoRequestResult>() {
            @Override
            public boolean test(NikoRequestResult result) {
                return  strUser.equals(result.mStrUser);
            }
        });
    }

    @Override
    public Observable<NikoRequestResult> getModifyPswResultSubject(final String strUser) {
        return mModifyPswResultSubject.filter(new Predicate<NikoRequestResult>() {
            @Override
            public boolean test(NikoRequestResult value) {
                return strUser.equals(value.mStrUser);
            }
        });
    }

    @Override
    public Observable<NikoRequestResult> getBindPhoneResultSubject(final String strUser) {
        return mBindPhoneResultSubject.filter(new Predicate<NikoRequestResult>() {
            @Override
            public boolean test(NikoRequestResult value) {
                return strUser.equals(value.mStrUser);
            }
        });
    }

    @Override
    public Observable<NikoRequestResult> getReBindPhoneResultSubject(final String strUser) {
        return mReBindPhoneResultSubject.filter(new Predicate<NikoRequestResult>() {
            @Override
            public boolean test(NikoRequestResult value) {
                return strUser.equals(value.mStrUser);
            }
        });
    }

    @Override
    public DependencyProperty<NikoSecurityInfo> getSecurityInfoProperty() {
        // The live property is returned, so a value pushed by a caller also runs
        // doOnSecurityChange through the subscription in onEvent.
        return mSecurityInfoProperty;
    }

    @Override
    public void getUserSecurityStatus(long udbId, String mobileMask) {
        // The answer arrives in one of the two onGetUserState callbacks, which update
        // mSecurityInfoProperty.
        mUdbProxy.getUserSecurityStatus(udbId, mobileMask);
    }

    /**
     * Assigned as a field initializer, so it exists when onStart passes it to the NikoUdbProxy
     * constructor.
     */
    private NikoUdbProxy.Callback mUdbCallback = new NikoUdbProxy.Callback() {
        @Override
        public void onLoginSuccess(String appCtx, long uid, String mobileMask, String arg2, String arg3, String bizToken) {
            // Every successful UDB login, re-logins included, also asks for the security status,
            // so onGetUserState refreshes the security info while the success is routed.
            mUdbProxy.getUserSecurityStatus(uid, mobileMask);
            doLoginReport(appCtx, "0", 0);
            doOnLoginSuccess(appCtx, uid, mobileMask, arg2, arg3, bizToken);
        }

        @Override
        public void onGetUserState(long udbId, String mobileMask, boolean isTrustTerminal) {
            mSecurityInfoProperty.onNext(new NikoSecurityInfo(udbId, mobileMask, isTrustTerminal));
            NikoReportLoginInfoManager.getInstance().setUserState(udbId, mobileMask, isTrustTerminal);
        }

        @Override
        public void onGetUserState(long udbId, String mobileMask) {
            mSecurityInfoProperty.onNext(new NikoSecurityInfo(udbId, mobileMask));
            // The overload without the terminal flag reports false to NikoReportLoginInfoManager.
            NikoReportLoginInfoManager.getInstance().setUserState(udbId, mobileMask, false);
        }

        @Override
        public void onLoginFail(String appCtx, LoginFailReason reason, int errorCode, String desc, int subCode) {
            doLoginReport(appCtx, "2", subCode);
            doOnLoginFail(appCtx, reason, errorCode, desc);
        }

        @Override
        public void onAnonymousLoginSuccess(String appCtx, long uid) {
            doOnAnonymousLoginSuccess(uid);
        }

        @Override
        public void onAnonymousLoginFail(String appCtx, LoginFailReason reason, int errorCode, String desc, int subCode) {
            // Anonymous results are handled by uid and reason alone; appCtx is not checked because
            // only one anonymous state exists.
            doOnAnonymousLoginFail(appCtx, reason, errorCode, desc, subCode);
        }

        @Override
        public void onTimeOut(String appCtx) {
            // A timeout context can belong to a login or an SMS step, so both reporters run and
            // each reports only when the step is its own; the "1" result marks the timeout.
            doLoginReport(appCtx, "1", 0);
            doSendSmsReport(appCtx, "1", 0);
            doOnUdbTimeOut(appCtx);
        }

        @Override
        public void onSendSmsSuccess(String appCtx) {
            doSendSmsReport(appCtx, "0", 0);
            doOnSendSmsSuccess(appCtx);
        }

        @Override
        public void onSendSmsFail(String appCtx, LoginFailReason reason, int errorCode, String desc, int subCode) {
            doSendSmsReport(appCtx, "2", subCode);
            // When no SMS step matches, the failure is only logged; no subject emits.
            if (doOnSendSmsFail(appCtx, reason, errorCode, desc)) {
                return;
            }
            LogUtils.e(TAG + " 发送短信失败,  登录渠道等信息不对");
            LogUtils.e(TAG + mSmsInfo.toString());
            KLog.info(TAG_ERROR, " 发送短信失败,  登录渠道等信息不对");
            KLog.info(TAG_ERROR, mSmsInfo.toString());
        }

        @Override
        public void onVerifySmsSuccess(String appCtx) {
            // Verification success has no duration report, unlike send success.
            doOnVerifySmsSuccess(appCtx);
        }

        @Override
        public void onVerifySmsFail(String appCtx, LoginFailReason reason, int errorCode, String desc) {
            if (doOnVerifySmsFail(appCtx, reason, errorCode, desc)) return;
            LogUtils.e(TAG + " 验证短信失败,  登录渠道等信息不对");
            LogUtils.e(TAG + mSmsInfo.toString());
            KLog.info(TAG_ERROR, " 验证短信失败,  登录渠道等信息不对");
            KLog.info(TAG_ERROR, mSmsInfo.toString());
        }

        @Override
        public void onSmsModPswSuccess(String appCtx) {
            doOnSmsModPswSuccess(appCtx);
        }

        @Override
        public void onSmsModPswFail(String appCtx, LoginFailReason reason, int errorCode, String desc) {
            if (doOnSmsModPswFail(appCtx, reason, errorCode, desc)) return;
            LogUtils.e(TAG + " 设置密码失败后,  渠道等信息不对");
            LogUtils.e(TAG + mSmsInfo.toString());
            KLog.info(TAG_ERROR, " 设置密码失败后,  渠道等信息不对");
            KLog.info(TAG_ERROR, mSmsInfo.toString());
        }

        @Override
        public void onNewLogin(long udbId, int algorithm, String sign) {
            // Closes every page except home before logout clears the account, then shows the
            // other-phone dialog; udbId, algorithm and sign are not used.
            getSecurityManager().finisPagerExcludeHomePager();
            logout();
            getSecurityManager().showLoginOtherPhoneDialog();
        }
    };

    private NikoSecurityManager getSecurityManager() {
        // Created lazily on first use, so the dialogs that need it are only built once a login or
        // security event needs them.
        if (mSecurityManager == null) {
            mSecurityManager = new NikoSecurityManager();
        }
        return mSecurityManager;
    }
}
