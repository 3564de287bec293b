/*
 * Wraps an asynchronous account SDK, LoginProxy, as RxJava Observables for password, SMS,
 * third-party, anonymous and credential login, and for SMS send and verify steps in password
 * reset, password change and phone binding. Each request method returns an Observable; loginAuto
 * returns an empty one when offline. On subscription it registers an HYHandler that holds the
 * emitter and the start time, then fires the SDK call. When message 110004 arrives with
 * uSrvResCode 4, the handler removes the handler stored in the shared field hyHandlerOfAccountPwd
 * and emits one pair of event and start time. After observeOn moves work to the io scheduler, a
 * callback per kind turns that event into a result or a UdbException tagged with a short letter
 * type; login and SMS-send callbacks also report durations with result "0" success, "1" timeout,
 * "2" refusal or "3" unexpected event.
 */
package com.dallevex.niko.usersystem.login.util;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.DecimalUtils;
import com.duowan.ark.util.KLog;
import com.duowan.wup.AppLoginData;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.huyaudbunify.bean.ResGetTicket;
import com.huyaudbunify.bean.ThirdLoginOption;
import com.hysdkproxy.HYHandler;
import com.hysdkproxy.LoginEvent;
import com.hysdkproxy.LoginProxy;
import com.hysdkproxy.ProxyEventHandlerEx;
import com.hysdkproxy.proxydata.AuthEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.http.exception.UdbException;
import huya.com.libcommon.monitor.NikoLoginDurationCollector;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.monitor.NikoSendSmsCollector;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.base64.Base64;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Used through the single instance from getInstance; every request writes the one handler field
 * below.
 */
public class NikoUdbUtil {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile NikoUdbUtil mInstance;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static NikoUdbUtil getInstance() {
        if (mInstance == null) {
            synchronized (NikoUdbUtil.class) {
                if (mInstance == null) {
                    mInstance = new NikoUdbUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Holds the handler registered by the most recent request from any method. A handler that
     * accepts a response removes whatever handler this field holds at that moment and then sets it
     * to null. With two requests in flight, the later assignment is the one stored here.
     */
    private HYHandler hyHandlerOfAccountPwd;

    private static String TAG = "NikoUdbUtil";

    /**
     * Code carried by the UdbException thrown when the SDK answers with a timeout event, in every
     * callback below.
     */
    public static int LOGIN_TIMEOUT_ERROR_CODE = -2;

    /**
     * Code thrown by onLoginCallBack when a login path receives an anonymous-login event instead
     * of a login event.
     */
    public static int LOGIN_TYPE_ERROR_CODE = -10;

    /**
     * Private so instances come only from getInstance.
     */
    private NikoUdbUtil() {

    }

    /**
     * Configures the proxy, seeds its device info with the current language and region, then
     * subscribes to region changes. The Disposable from subscribe is not kept, so nothing in this
     * class ever disposes that subscription.
     */
    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    public void init() {
        LoginProxy.getInstance().setServantName("huyaudbyomeui");
        // Developer mode is on in every environment that NikoEnv does not report as official.
        LoginProxy.getInstance().setDeveloper(!NikoEnv.isOfficial());
        LoginProxy.getInstance().init(CommonApplication.getContext(), "");
        KLog.info(TAG, "init set CountryCode:"+UserRegionLanguageMgr.getRegionCode());
        LoginProxy.getInstance().setDeviceInfo(UserRegionLanguageMgr.getEnsuredLanguage(), UserRegionLanguageMgr.getRegionCode());
        // Re-sends device info each time the region code changes, so requests made after that
        // carry the new code.
        UserRegionLanguageMgr.instance().onGetCountryCodeEvent().subscribe(new Consumer<UserRegionLanguageMgr.CountryInfo>() {
            @Override
            public void accept(UserRegionLanguageMgr.CountryInfo countryInfo) throws Exception {
                if (countryInfo == null) {
                    return;
                }
                // Skips events whose new code equals the old one or is empty; a change from "AB"
                // to "AB" does nothing, while "AB" to "CD" passes on.
                if (countryInfo.newCountryCode.equals(countryInfo.oldCountryCode) || TextUtils.isEmpty(countryInfo.newCountryCode)) {
                    return;
                }
                KLog.info(TAG, "change set CountryCode:" + countryInfo.newCountryCode);
                // Takes the region from the event rather than re-reading
                // UserRegionLanguageMgr.getRegionCode(); the language is read fresh.
                LoginProxy.getInstance().setDeviceInfo(UserRegionLanguageMgr.getEnsuredLanguage(), countryInfo.newCountryCode);
            }
        }, new Consumer<Throwable>() {
            // An explicit error consumer is supplied so RxJava does not route a stream error to
            // its global handler as OnErrorNotImplementedException; such errors are ignored here.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Password login. Emits one AppLoginData with regOrigin 1, or fails with a UdbException of
     * type "H". Observable.create defers everything, so the SDK is not called until someone
     * subscribes.
     */
    public Observable<AppLoginData> loginAccountPwd(String areaCode, String phone, String pwd) {
        KLog.error(TAG, "areaCode:" + areaCode + " mobile:" + phone);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            // The handler is registered before the SDK call so the response cannot arrive before a
            // listener exists; the captured start time later feeds the duration report.
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandlerLogin(emitter, System.currentTimeMillis()));
            // The account string is the normalized area code directly followed by the phone
            // number, with no separator between them.
            LoginProxy.getInstance().loginPassport(AreaCodeUtil.getFinalAreaCode(areaCode) + phone, pwd);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    // This doOnError sits before map, so it logs only errors raised while
                    // subscribing or by the SDK call, not the UdbExceptions that map throws.
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    // Converts the single emitted pair of event and start time on the io thread.
                    return onLoginCallBack(et, 1, "H", "loginAccountPwd");
                });
    }

    /**
     * Third-party token login; only openType 0, 1 and 2 reach the SDK.
     */
    public Observable<AppLoginData> loginThird(String strToken, String strTokenSecret, String strOpenId, int openType) {
        KLog.error(TAG, "strOpenId:" + strOpenId + "  openType:" + openType);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            // Any other openType fails the subscription with code -1 and type "V1" before a
            // handler is registered, so no handler is left waiting.
            if (openType != 2 && openType != 0 && openType != 1) {
                throw new UdbException(-1, "Not support openType;  openType:" + openType, "V1");
            }
            ThirdLoginOption option = new ThirdLoginOption();
            // The token is passed as a direct argument to thirdLogin, while the secret and open id
            // travel in the option object.
            option.tokenSecret = strTokenSecret;
            option.partnerUid = strOpenId;
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandlerLogin(emitter,
                    System.currentTimeMillis()));
            LoginProxy.getInstance().thirdLogin(openType, strToken, option);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    // Maps openType to regOrigin and error type: 2 gives 9 and "E", 0 gives 7 and
                    // "G", 1 gives 8 and "F". Example: openType 1 is reported as "loginThird_F"
                    // and yields regOrigin 8. The 0 and "" defaults are never used, because create
                    // already rejected every other type.
                    int regOrigin = 0;
                    String udbErrorType = "";
                    if (openType == 2) {
                        regOrigin = 9;
                        udbErrorType = "E";
                    }
                    if (openType == 0) {
                        regOrigin = 7;
                        udbErrorType = "G";
                    }
                    if (openType == 1) {
                        regOrigin = 8;
                        udbErrorType = "F";
                    }
                    return onLoginCallBack(et, regOrigin, udbErrorType, "loginThird_" + udbErrorType);
                });
    }

    /**
     * Requests a login SMS code; emits true once the SDK reports success, otherwise fails with
     * type "A".
     */
    public Observable<Boolean> sendLoginSms(String areaCode, String phone, int smsType) {
        KLog.error(TAG, "areaCode:" + areaCode + " mobile:" + phone + "  deliverType:" + smsType);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            // Uses the plain handler, which passes the SDK event on without logging it.
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandler(emitter, System.currentTimeMillis()));
            // smsType is forwarded as the delivery type; the trailing 0 is passed as is.
            LoginProxy.getInstance().sendLoginPhoneSms(AreaCodeUtil.getFinalAreaCode(areaCode) + phone, smsType, 0);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onSendSmsCallBack(et, "A", "sendLoginSms");
                });
    }

    /**
     * Logs in with a phone number and an SMS code; success carries regOrigin 10 and errors carry
     * type "W".
     */
    public Observable<AppLoginData> loginWithSms(String areaCode, String phone, String code) {
        KLog.error(TAG, "areaCode:" + areaCode + " mobile:" + phone);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandlerLogin(emitter,
                    System.currentTimeMillis()));
            LoginProxy.getInstance().loginPhoneSms(AreaCodeUtil.getFinalAreaCode(areaCode) + phone, code);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onLoginCallBack(et, 10, "W", "loginWithSms");
                });
    }

    /**
     * Anonymous login. It expects an AnonymousEvent and handles the result inline, because
     * onLoginCallBack would reject that event with LOGIN_TYPE_ERROR_CODE.
     */
    public Observable<AppLoginData> loginAnonymous() {
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandlerLogin(emitter,
                    System.currentTimeMillis()));
            KLog.info(TAG, "start loginHyAnonymouse");
            LoginProxy.getInstance().loginHyAnonymouse();
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    NikoLoginDurationCollector nikoLoginDurationCollector = NikoMonitorManager.getInstance().getNikoLoginDurationCollector();
                    // Timeout reports result "1" and fails with LOGIN_TIMEOUT_ERROR_CODE and type
                    // "D".
                    if (et.first instanceof AuthEvent.TimeoutEvent) {
                        LogUtils.e(et);
                        KLog.error(TAG, et.first.toString());
                        KLog.error(TAG, "time:" + (System.currentTimeMillis() - et.second));
                        nikoLoginDurationCollector.reportLoginDurationInfo(et.second, "loginAnonymous", "1", 0);
                        throw new UdbException(LOGIN_TIMEOUT_ERROR_CODE, "YoMe system error; ", "D");
                    } else if (et.first instanceof AuthEvent.AnonymousEvent) {
                        AuthEvent.AnonymousEvent e = (AuthEvent.AnonymousEvent) et.first;
                        // A non-zero uiAction means the server refused: the event's own errCode
                        // and description become the exception, and uiAction is reported with
                        // result "2".
                        if (e.uiAction != 0) {
                            KLog.error(TAG, "" + e.errCode);
                            KLog.error(TAG, e.description);
                            nikoLoginDurationCollector.reportLoginDurationInfo(et.second, "loginAnonymous", "2", e.uiAction);
                            throw new UdbException(e.errCode, e.description, "D");
                        }
                        nikoLoginDurationCollector.reportLoginDurationInfo(et.second, "loginAnonymous", "0", e.uiAction);
                        // convertObject still checks errCode and the uid, so this path can fail
                        // after result "0" has already been reported.
                        return convertObject(e);
                    } else {
                        // Any other event type, such as a LoginEvent, reports "3" and fails with
                        // -1.
                        LogUtils.e(et);
                        KLog.error(TAG, et.first.toString());
                        KLog.error(TAG, "time:" + (System.currentTimeMillis() - et.second));
                        nikoLoginDurationCollector.reportLoginDurationInfo(et.second, "loginAnonymous", "3", 0);
                        throw new UdbException(-1, "YoMe system error; ", "D");
                    }
                });
    }

    /**
     * Logs in again from a stored uid and credential bytes; regorigin is copied unchanged into the
     * result.
     */
    public Observable<AppLoginData> loginAuto(long uid, byte[] uselessdata, int regorigin) {
        // With no network it returns an empty Observable: subscribers get onComplete with no item
        // and no error, and the SDK is never called.
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            KLog.error(TAG, "is Network Available");
            return Observable.empty();
        }
        KLog.error(TAG, "uid:" + uid + "  regOrigin:" + regorigin);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandlerLogin(emitter,
                    System.currentTimeMillis()));
            // A null credential becomes an empty string; otherwise the bytes are Base64-encoded
            // into text for credLogin.
            String hyCred = "";
            if (uselessdata != null) {
                hyCred = new String(Base64.encode(uselessdata));
            }
            KLog.error(TAG, "uid:" + uid + "  regOrigin:" + regorigin);
            // The uid is passed as a number next to the credential text; the last argument is
            // passed empty.
            LoginProxy.getInstance().credLogin(uid, hyCred, "");
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    // Uses error type "I" and report name "loginAuto".
                    return onLoginCallBack(et, regorigin, "I", "loginAuto");
                });
    }


    /**
     * Shared result handling for password, third-party, SMS and credential login. Returns
     * AppLoginData on success or throws a UdbException carrying udbErrorType; reportType names the
     * request in the duration report.
     */
    private AppLoginData onLoginCallBack(Pair<AuthEvent.AuthBaseEvent, Long> event, int mregOrigin, String udbErrorType, String reportType) {
        NikoLoginDurationCollector nikoLoginDurationCollector = NikoMonitorManager.getInstance().getNikoLoginDurationCollector();
        // Timeout reports "1" and throws code -2.
        if (event.first instanceof AuthEvent.TimeoutEvent) {
            AuthEvent.TimeoutEvent e = (AuthEvent.TimeoutEvent) event.first;
            LogUtils.e(e);
            LogUtils.e(event);
            KLog.error(TAG, e.toString());
            KLog.error(TAG, "time:" + (System.currentTimeMillis() - (event.second)));
            nikoLoginDurationCollector.reportLoginDurationInfo(event.second, reportType, "1", 0);
            throw new UdbException(LOGIN_TIMEOUT_ERROR_CODE, "YoMe system error; ", udbErrorType);
        }
        // An anonymous result on a login path throws -10 without sending any duration report.
        if (event.first instanceof AuthEvent.AnonymousEvent) {
            LogUtils.e(event.first);
            KLog.error(TAG, event.first.toString());
            throw new UdbException(LOGIN_TYPE_ERROR_CODE, "YoMe system error; ", udbErrorType);
        }

        if (event.first instanceof AuthEvent.LoginEvent) {
            AuthEvent.LoginEvent e = (AuthEvent.LoginEvent) event.first;
            LogUtils.i(e);
            // uiAction 0 is success: the proxy's default token is fetched and converted together
            // with the event and regOrigin. convertObject can still throw for a null token, a
            // non-zero errCode or a uid of 0.
            if (e.uiAction == 0) {
                nikoLoginDurationCollector.reportLoginDurationInfo(event.second, reportType, "0", e.uiAction);
                return convertObject(e, LoginProxy.getInstance().getDefaultToken(""), mregOrigin);
            }
            KLog.error(TAG, "errCode:" + e.errCode);
            KLog.error(TAG, e.description);
            // Refusal reports "2" with the uiAction and throws the server's errCode and
            // description.
            nikoLoginDurationCollector.reportLoginDurationInfo(event.second, reportType, "2", e.uiAction);
            throw new UdbException(e.errCode, e.description, udbErrorType);
        }
        // Any other event type reports "3" and throws -1.
        LogUtils.e(event);
        KLog.error(TAG, event.first.toString());
        KLog.error(TAG, "time:" + (System.currentTimeMillis() - (event.second)));
        nikoLoginDurationCollector.reportLoginDurationInfo(event.second, reportType, "3", 0);
        throw new UdbException(-1, "YoMe system error; ", udbErrorType);
    }

    /**
     * Sends the password-reset SMS; the combined area code and number string is passed as both
     * arguments of findPwd_sendSms. Errors carry type "J".
     */
    public Observable<Boolean> sendForgetPasswordSms(String areaCode, String phone, int smsType) {
        KLog.error(TAG, "areaCode:" + areaCode + " mobile:" + phone + "  deliverType:" + smsType);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandler(emitter,
                    System.currentTimeMillis()));
            String fullPhone = AreaCodeUtil.getFinalAreaCode(areaCode) + phone;
            LoginProxy.getInstance().findPwd_sendSms(fullPhone, fullPhone);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onSendSmsCallBack(et, "J", "sendForgetPasswordSms");
                });
    }

    /**
     * Verifies the reset code. Emits true or fails with type "K"; no duration report is sent for
     * this step.
     */
    public Observable<Boolean> verifyForgetPasswordSms(String areaCode, String phone, String smsCode) {
        KLog.error(TAG, "areaCode:" + areaCode + " mobile:" + phone);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandler(emitter,
                    System.currentTimeMillis()));
            String fullPhone = AreaCodeUtil.getFinalAreaCode(areaCode) + phone;
            // The same combined number fills the first two arguments, followed by the code.
            LoginProxy.getInstance().findPwd_verifySms(fullPhone, fullPhone, smsCode);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onVerifySmsCallBack(et, "K");
                });
    }

    /**
     * Final reset step. It emits the SDK's SmsModPwdEvent itself rather than a boolean, and errors
     * carry type "L".
     */
    public Observable<AuthEvent.SmsModPwdEvent> setForgetPasswordPwd(String areaCode, String phone, String pwd) {
        KLog.error(TAG, "areaCode:" + areaCode + " mobile:" + phone);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandler(emitter,
                    System.currentTimeMillis()));
            LoginProxy.getInstance().findPwd(AreaCodeUtil.getFinalAreaCode(areaCode) + phone, pwd);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onSmsModPwdCallBack(et, "L");

                });
    }

    /**
     * Sends a code for binding the given phone number to uid; errors carry type "M".
     */
    public Observable<Boolean> sendBindPhoneSms(long uid, String areaCode, String phone, int smsType) {
        KLog.error(TAG, "areaCode:" + areaCode + " mobile:" + phone + "  deliverType:" + smsType);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandler(emitter,
                    System.currentTimeMillis()));
            LoginProxy.getInstance().bindMobile_SendSms(uid, AreaCodeUtil.getFinalAreaCode(areaCode) + phone, smsType);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onSendSmsCallBack(et, "M", "sendBindPhoneSms");
                });
    }

    /**
     * Verifies the bind code; mailCode is forwarded next to the SMS code, and errors carry type
     * "N".
     */
    public Observable<Boolean> verifyBindPhoneSms(long uid, String areaCode, String phone, String smsCode, String mailCode) {
        KLog.error(TAG, "areaCode:" + areaCode + " mobile:" + phone);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandler(emitter,
                    System.currentTimeMillis()));
            LoginProxy.getInstance().bindMobile_VerifySms(uid, AreaCodeUtil.getFinalAreaCode(areaCode) + phone, smsCode, mailCode);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onVerifySmsCallBack(et, "N");
                });
    }

    /**
     * Sends a code through unBind_sendSms, addressed by uid alone with no phone argument; errors
     * carry type "O".
     */
    public Observable<Boolean> sendReBindPhoneOldSms(long uid, int smsType) {
        KLog.error(TAG, "uid:" + uid + " deliverType:" + smsType);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandler(emitter,
                    System.currentTimeMillis()));
            LoginProxy.getInstance().unBind_sendSms(uid, smsType);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onSendSmsCallBack(et, "O", "sendReBindPhoneOldSms");
                });
    }

    /**
     * Verifies the code sent by sendReBindPhoneOldSms through unBind_verifySms; errors carry type
     * "P".
     */
    public Observable<Boolean> verifyReBindPhoneOldSms(long uid, String smsCode) {
        KLog.error(TAG, "uid:" + uid);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandler(emitter,
                    System.currentTimeMillis()));
            LoginProxy.getInstance().unBind_verifySms(uid, smsCode);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onVerifySmsCallBack(et, "P");
                });
    }


    /**
     * Sends a code to the given number through bindNew_sendSms for uid; errors carry type "Q".
     */
    public Observable<Boolean> sendReBindPhoneNewSms(long uid, String areaCode, String phone, int smsType) {
        KLog.error(TAG, "areaCode:" + areaCode + " mobile:" + phone + "  deliverType:" + smsType);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandler(emitter,
                    System.currentTimeMillis()));
            LoginProxy.getInstance().bindNew_sendSms(uid, AreaCodeUtil.getFinalAreaCode(areaCode) + phone, smsType);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onSendSmsCallBack(et, "Q", "sendReBindPhoneNewSms");
                });
    }


    /**
     * Verifies the code for the number given to sendReBindPhoneNewSms; errors carry type "R".
     */
    public Observable<Boolean> verifyReBindPhoneNewSms(long uid, String areaCode, String phone, String smsCode) {
        KLog.error(TAG, "areaCode:" + areaCode + " mobile:" + phone);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandler(emitter,
                    System.currentTimeMillis()));
            LoginProxy.getInstance().bindNew_verifySms(uid, AreaCodeUtil.getFinalAreaCode(areaCode) + phone, smsCode);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onVerifySmsCallBack(et, "R");
                });
    }

    /**
     * Sends a password-change code by uid; errors carry type "S".
     */
    public Observable<Boolean> sendModifyPasswordSms(long uid, int smsType) {
        KLog.error(TAG, "uid:" + uid + " deliverType:" + smsType);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandler(emitter,
                    System.currentTimeMillis()));
            // modPwd_sendSms receives the uid and an empty string; smsType appears only in the log
            // line above.
            LoginProxy.getInstance().modPwd_sendSms(uid, "");

        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onSendSmsCallBack(et, "S", "sendModifyPasswordSms");
                });
    }

    /**
     * Verifies the password-change code; the middle argument is passed empty, and errors carry
     * type "T".
     */
    public Observable<Boolean> verifyModifyPasswordSms(long uid, String smsCode) {
        KLog.error(TAG, "uid:" + uid);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandler(emitter,
                    System.currentTimeMillis()));
            LoginProxy.getInstance().modPwd_verifySms(uid, "", smsCode);

        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onVerifySmsCallBack(et, "T");
                });
    }

    /**
     * Sets the new password; sha1Psw is forwarded unchanged and the middle argument is empty.
     * Errors carry type "U".
     */
    public Observable<AuthEvent.SmsModPwdEvent> setModifyPasswordPwd(long uid, String sha1Psw) {
        KLog.error(TAG, "uid:" + uid);
        return Observable.create((ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter) -> {
            LoginProxy.getInstance().addHandler(hyHandlerOfAccountPwd = createHYHandler(emitter,
                    System.currentTimeMillis()));
            LoginProxy.getInstance().modPwd(uid, "", sha1Psw);
        }).observeOn(Schedulers.io())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }).map(et -> {
                    return onSmsModPwdCallBack(et, "U");
                });
    }


    /**
     * Returns the SmsModPwdEvent when uiAction is 0. Timeouts throw -2, refusals throw the event's
     * errCode and description, and other event types throw -1. No duration report is sent.
     */
    private AuthEvent.SmsModPwdEvent onSmsModPwdCallBack(Pair<AuthEvent.AuthBaseEvent, Long> event, String udbErrorType) {
        if (event.first instanceof AuthEvent.TimeoutEvent) {
            AuthEvent.TimeoutEvent e = (AuthEvent.TimeoutEvent) event.first;
            LogUtils.e(event);
            KLog.error(TAG, e.toString());
            KLog.error(TAG, "time:" + (System.currentTimeMillis() - (event.second)));
            throw new UdbException(LOGIN_TIMEOUT_ERROR_CODE, "YoMe system error; ", udbErrorType);
        }
        if (event.first instanceof AuthEvent.SmsModPwdEvent) {
            AuthEvent.SmsModPwdEvent e = (AuthEvent.SmsModPwdEvent) event.first;
            if (e.uiAction == 0) {
                return e;
            }
            KLog.error(TAG, "errCode:" + e.errCode);
            KLog.error(TAG, e.description);
            throw new UdbException(e.errCode, e.description, udbErrorType);
        }
        LogUtils.e(event);
        KLog.error(TAG, event.first.toString());
        KLog.error(TAG, "time:" + (System.currentTimeMillis() - (event.second)));
        throw new UdbException(-1, "YoMe system error; ", udbErrorType);
    }


    /**
     * Same order of checks as onSmsModPwdCallBack, but for VerifySmsCodeEvent, and it returns true
     * on success.
     */
    private boolean onVerifySmsCallBack(Pair<AuthEvent.AuthBaseEvent, Long> event, String udbErrorType) {
        if (event.first instanceof AuthEvent.TimeoutEvent) {
            AuthEvent.TimeoutEvent e = (AuthEvent.TimeoutEvent) event.first;
            LogUtils.e(event);
            KLog.error(TAG, e.toString());
            KLog.error(TAG, "time:" + (System.currentTimeMillis() - (event.second)));
            throw new UdbException(LOGIN_TIMEOUT_ERROR_CODE, "YoMe system error; ", udbErrorType);
        }
        if (event.first instanceof AuthEvent.VerifySmsCodeEvent) {
            AuthEvent.VerifySmsCodeEvent e = (AuthEvent.VerifySmsCodeEvent) event.first;
            if (e.uiAction == 0) {
                return true;
            }
            KLog.error(TAG, "errCode:" + e.errCode);
            KLog.error(TAG, e.description);
            throw new UdbException(e.errCode, e.description, udbErrorType);
        }
        LogUtils.e(event);
        KLog.error(TAG, event.first.toString());
        KLog.error(TAG, "time:" + (System.currentTimeMillis() - (event.second)));
        throw new UdbException(-1, "YoMe system error; ", udbErrorType);
    }

    /**
     * Mirrors onLoginCallBack for SendSmsEvent. It reports to the SMS collector with result "0",
     * "1", "2" or "3", and returns true only when uiAction is 0.
     */
    private boolean onSendSmsCallBack(Pair<AuthEvent.AuthBaseEvent, Long> event, String udbErrorType, String reportType) {
        NikoSendSmsCollector nikoSendSmsCollector = NikoMonitorManager.getInstance().getNikoSendSmsCollector();
        if (event.first instanceof AuthEvent.TimeoutEvent) {
            AuthEvent.TimeoutEvent e = (AuthEvent.TimeoutEvent) event.first;
            LogUtils.e(event);
            KLog.error(TAG, e.toString());
            // The logged time is elapsed milliseconds since subscription; a start of 1000 with a
            // current time of 4000 logs 3000.
            KLog.error(TAG, "time:" + (System.currentTimeMillis() - (event.second)));
            nikoSendSmsCollector.reportSendSmsDurationInfo(event.second, reportType, "1", 0);
            throw new UdbException(LOGIN_TIMEOUT_ERROR_CODE, "YoMe system error; ", udbErrorType);
        } else if (event.first instanceof AuthEvent.SendSmsEvent) {
            AuthEvent.SendSmsEvent e = (AuthEvent.SendSmsEvent) event.first;
            if (e.uiAction == 0) {
                nikoSendSmsCollector.reportSendSmsDurationInfo(event.second, reportType, "0", e.uiAction);
                return true;
            }
            KLog.error(TAG, "" + e.errCode);
            KLog.error(TAG, e.description);
            nikoSendSmsCollector.reportSendSmsDurationInfo(event.second, reportType, "2", e.uiAction);
            throw new UdbException(e.errCode, e.description, udbErrorType);
        }
        LogUtils.e(event);
        KLog.error(TAG, event.first.toString());
        KLog.error(TAG, "time:" + (System.currentTimeMillis() - (event.second)));
        nikoSendSmsCollector.reportSendSmsDurationInfo(event.second, reportType, "3", 0);
        throw new UdbException(-1, "YoMe system error; ", udbErrorType);
    }

    /**
     * Builds a handler on the main looper that listens for message 110004. A response with any
     * uSrvResCode other than 4 is logged and ignored, and the handler stays registered; only a
     * code-4 response completes the stream.
     */
    private HYHandler createHYHandler(ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter,
                                      long timeStart) {
        return new HYHandler(Looper.getMainLooper()) {
            @HYHandler.MessageHandler(message = 110004)
            public void onAuthRes(LoginEvent.LoginResNGEvent et) {
                if (et.uSrvResCode != 4) {
                    LogUtils.e("et.uSrvResCode  is error; uSrvResCode:" + et.uSrvResCode);
                    KLog.error(TAG, "et.uSrvResCode  is error; uSrvResCode:" + et.uSrvResCode);
                    return;
                }
                // The stored handler is removed before emitting; when that is this handler, later
                // 110004 messages stop reaching it.
                LoginProxy.getInstance().removeHandler(hyHandlerOfAccountPwd);
                hyHandlerOfAccountPwd = null;
                // The cast expects the SDK to deliver the proxy subclass, whose event field
                // carries the AuthEvent.
                ProxyEventHandlerEx.ProxyLoginResNGEvent proxyLoginResNGEvent = (ProxyEventHandlerEx.ProxyLoginResNGEvent) et;
                // timeStart is the time captured when the request method subscribed, passed along
                // so the callbacks can compute elapsed time.
                Pair<AuthEvent.AuthBaseEvent, Long> amo = new Pair(proxyLoginResNGEvent.event, timeStart);
                emitter.onNext(amo);
                emitter.onComplete();
            }
        };
    }


    /**
     * Variant that also ignores a code-4 response whose inner event is a LoginEvent, leaving
     * itself registered until some other event arrives.
     */
    private HYHandler createHYHandlerLoginAnonymous(ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter,
                                                    long timeStart) {
        return new HYHandler(Looper.getMainLooper()) {
            @HYHandler.MessageHandler(message = 110004)
            public void onAuthRes(LoginEvent.LoginResNGEvent et) {
                KLog.error(TAG, "LoginAnonymous  callBack");
                if (et.uSrvResCode != 4) {
                    LogUtils.e("et.uSrvResCode  is error; uSrvResCode:" + et.uSrvResCode);
                    KLog.error(TAG, "et.uSrvResCode  is error; uSrvResCode:" + et.uSrvResCode);
                    return;
                }
                ProxyEventHandlerEx.ProxyLoginResNGEvent proxyLoginResNGEvent = (ProxyEventHandlerEx.ProxyLoginResNGEvent) et;
                if (proxyLoginResNGEvent.event instanceof AuthEvent.LoginEvent) {
                    KLog.error(TAG, "LoginAnonymous  callBack error");
                    return;
                }
                LoginProxy.getInstance().removeHandler(hyHandlerOfAccountPwd);
                hyHandlerOfAccountPwd = null;
                LogUtils.e(proxyLoginResNGEvent.event);
                KLog.error(TAG, proxyLoginResNGEvent.event.toString());
                Pair<AuthEvent.AuthBaseEvent, Long> amo = new Pair(proxyLoginResNGEvent.event, timeStart);
                emitter.onNext(amo);
                emitter.onComplete();
            }
        };
    }

    /**
     * Same as createHYHandler, but logs the inner event at info level before emitting; every login
     * method, anonymous included, registers this one.
     */
    private HYHandler createHYHandlerLogin(ObservableEmitter<Pair<AuthEvent.AuthBaseEvent, Long>> emitter,
                                           long timeStart) {
        return new HYHandler(Looper.getMainLooper()) {
            @HYHandler.MessageHandler(message = 110004)
            public void onAuthRes(LoginEvent.LoginResNGEvent et) {
                if (et.uSrvResCode != 4) {
                    LogUtils.e("et.uSrvResCode  is error; uSrvResCode:" + et.uSrvResCode);
                    KLog.error(TAG, "et.uSrvResCode  is error; uSrvResCode:" + et.uSrvResCode);
                    return;
                }
                LoginProxy.getInstance().removeHandler(hyHandlerOfAccountPwd);
                hyHandlerOfAccountPwd = null;
                ProxyEventHandlerEx.ProxyLoginResNGEvent proxyLoginResNGEvent = (ProxyEventHandlerEx.ProxyLoginResNGEvent) et;
                LogUtils.i(proxyLoginResNGEvent.event);
                KLog.info(TAG, proxyLoginResNGEvent.event.toString());
                Pair<AuthEvent.AuthBaseEvent, Long> amo = new Pair(proxyLoginResNGEvent.event, timeStart);
                emitter.onNext(amo);
                emitter.onComplete();
            }
        };
    }


    /**
     * Builds AppLoginData from a login event. It throws -1 for a null event or token, the event's
     * errCode when that is non-zero, -3 when the uid parses to 0 (for example "0"), and -4 for any
     * other exception during building.
     */
    private static AppLoginData convertObject(AuthEvent.LoginEvent src, ResGetTicket resultDocument, int lsorigin) {
        if (src == null) {
            KLog.error(TAG, "object is null;");
            throw new UdbException(-1, "object is null;");
        }
        if (resultDocument == null) {
            KLog.error(TAG, "object is null;");
            throw new UdbException(-1, "object is null;");
        }
        // The token is only null-checked and logged; none of its fields are copied into the
        // result.
        LogUtils.i(resultDocument);

        if (src.errCode != 0) {
            KLog.error(TAG, "errCode:" + src.errCode + ";  description:" + src.description);
            throw new UdbException(src.errCode, src.description);
        }
        try {
            AppLoginData dst = new AppLoginData();
            dst.uid = DecimalUtils.safelyParseLong(src.getUid(), 0);
            if (dst.uid == 0) {
                KLog.error(TAG, "uid is error; uidStr:" + src.getUid());
                throw new UdbException(-3, "uid is error; uidStr:" + src.getUid());
            }
            dst.mobileMask = src.mobileMask;
            dst.emailMask = src.emailMask;
            // Nickname and avatar start empty and are not filled from the event.
            dst.nickname = "";
            dst.avatarUrl = "";
            dst.passport = src.passport;
            dst.regOrigin = lsorigin;
            return dst;
        } catch (UdbException e) {
            // Re-throws UdbException as is, so the -3 above is not rewrapped as -4.
            throw e;
        } catch (Exception e) {
            LogUtils.e(e);
            KLog.error(TAG, e);
            throw new UdbException(-4, e.getMessage());
        }
    }

    /**
     * Anonymous variant with the same null, errCode and uid checks; only uid and an empty biztoken
     * are set on the result.
     */
    private static AppLoginData convertObject(AuthEvent.AnonymousEvent src) {
        if (src == null) {
            KLog.error(TAG, "object is null;");
            throw new UdbException(-1, "object is null;");
        }

        if (src.errCode != 0) {
            KLog.error(TAG, "errCode:" + src.errCode + ";  description:" + src.description);
            throw new UdbException(src.errCode, src.description);
        }
        try {
            AppLoginData dst = new AppLoginData();
            dst.uid = DecimalUtils.safelyParseLong(src.getUid(), 0);
            if (dst.uid == 0) {
                KLog.error(TAG, "uid is error; uidStr:" + src.getUid());
                throw new UdbException(-3, "uid is error; uidStr:" + src.getUid());
            }
            dst.biztoken = "";
            return dst;
        } catch (UdbException e) {
            throw e;
        } catch (Exception e) {
            LogUtils.e(e);
            KLog.error(TAG, e);
            throw new UdbException(-4, e.getMessage());
        }
    }

    /**
     * Changes the proxy's device language while keeping the region code that UserRegionLanguageMgr
     * currently holds.
     */
    public void setLanguage(String language) {
        LoginProxy.getInstance().setDeviceInfo(language, UserRegionLanguageMgr.getRegionCode());
    }
}
