/*
 * Lets the login service drive the LoginProxy SDK and routes the SDK's answers back to one
 * Callback. Each request method first appends its app context to a FIFO queue and then calls the
 * SDK. AuthHandler receives results on the main thread and passes on only wrapped events whose
 * uSrvResCode is 4. onAuthEvent then removes the oldest context and calls the Callback method that
 * matches the event's type. The pairing holds only if the SDK answers each queued request once and
 * in request order; an answer that finds the queue empty gets "" as its context.
 */
package com.dallevex.niko.usersystem.login.util;

import android.os.Looper;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.usersystem.login.bean.LoginFailReason;
import com.huyaudbunify.bean.ResGetTicket;
import com.huyaudbunify.bean.ThirdLoginOption;
import com.hysdkproxy.HYHandler;
import com.hysdkproxy.LoginEvent;
import com.hysdkproxy.LoginProxy;
import com.hysdkproxy.ProxyEventHandlerEx;
import com.hysdkproxy.proxydata.AuthEvent;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Talks to the udb login SDK for the login service. Each request carries an app context (the
 * step key of the flow that sent it); the SDK answers in order, and each answer goes to the
 * callback with the context of the request it answers.
 */
public class NikoUdbProxy {
    /**
     * Tag for the KLog lines written by onAuthEvent.
     */
    private static final String TAG = "Login_NikoUdbProxy";

    /**
     * Answers of the udb login SDK. uiAction 0 means success; for a failure, errorCode and desc
     * come from the SDK and subCode is its uiAction.
     */
    public interface Callback {
        void onLoginSuccess(String appCtx, long uid, String mobileMask, String arg2, String arg3, String bizToken);

        void onGetUserState(long udbId, String mobileMask, boolean isTrustTerminal);

        void onGetUserState(long udbId, String mobileMask);

        void onLoginFail(String appCtx, LoginFailReason reason, int errorCode, String desc, int subCode);

        void onAnonymousLoginSuccess(String appCtx, long uid);

        void onAnonymousLoginFail(String appCtx, LoginFailReason reason, int errorCode, String desc, int subCode);

        void onTimeOut(String appCtx);

        void onSendSmsSuccess(String appCtx);

        void onSendSmsFail(String appCtx, LoginFailReason reason, int errorCode, String desc, int subCode);

        void onVerifySmsSuccess(String appCtx);

        void onVerifySmsFail(String appCtx, LoginFailReason reason, int errorCode, String desc);

        void onSmsModPswSuccess(String appCtx);

        void onSmsModPswFail(String appCtx, LoginFailReason reason, int errorCode, String desc);

        void onNewLogin(long udbId, int algorithm, String sign);
    }

    /**
     * The context queued for anonymous logins, which comes back in the anonymous success and fail
     * callbacks.
     */
    private static final String CTX_ANONYMOUS = "anonymous";

    private final Callback mCallback;
    /**
     * Contexts of requests still awaiting an answer, oldest first; pending and nextCtx touch it
     * only under the instance lock, because requests and the main-thread handler may run on
     * different threads.
     */
    private final Deque<String> mPendingCtx = new ArrayDeque<>();
    private final AuthHandler mHandler = new AuthHandler(this);

    public NikoUdbProxy(Callback callback, String language, String countryId) {
        // The handler must be registered before any request is sent, or its answers would not
        // reach this proxy.
        mCallback = callback;
        LoginProxy.getInstance().setDeviceInfo(language, countryId);
        LoginProxy.getInstance().addHandler(mHandler);
    }

    public void updateDeviceInfo(String language, String countryId) {
        LoginProxy.getInstance().setDeviceInfo(language, countryId);
    }

    private synchronized void pending(String appCtx) {
        // ArrayDeque rejects null, so a null context is queued as "" and a callback never gets
        // null.
        mPendingCtx.addLast(appCtx == null ? "" : appCtx);
    }

    private synchronized String nextCtx() {
        // pollFirst returns null on an empty queue, which becomes "".
        String ctx = mPendingCtx.pollFirst();
        return ctx == null ? "" : ctx;
    }

    public void loginAnonymous() {
        // The context is queued before the SDK call, so an answer that comes back at once still
        // finds it.
        pending(CTX_ANONYMOUS);
        LoginProxy.getInstance().loginHyAnonymouse();
    }

    public void loginAuto(long uid, String cred, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().credLogin(uid, cred, "");
    }

    public void loginAccountPwd(String strMobile, String password, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().loginPassport(strMobile, password);
    }

    public void sendLoginSms(String strMobile, int deliverType, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().sendLoginPhoneSms(strMobile, deliverType, 0);
    }

    public void loginWithSms(String strMobile, String code, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().loginPhoneSms(strMobile, code);
    }

    public void loginThird(String token, String secret, String openId, int openType, String appCtx) {
        // The third-party token secret and open id go in the option, and the token and open type
        // go as direct arguments.
        ThirdLoginOption option = new ThirdLoginOption();
        option.tokenSecret = secret;
        option.partnerUid = openId;
        pending(appCtx);
        LoginProxy.getInstance().thirdLogin(openType, token, option);
    }

    public void sendForgetPswSms(String strMobile, int deliverType, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().findPwd_sendSms(strMobile, strMobile);
    }

    public void verifyForgetPswSms(String strMobile, String code, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().findPwd_verifySms(strMobile, strMobile, code);
    }

    public void setForgetPswPwd(String strMobile, String sha1Psw, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().findPwd(strMobile, sha1Psw);
    }

    public void sendBindPhoneSms(long uid, String strMobile, int deliverType, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().bindMobile_SendSms(uid, strMobile, deliverType);
    }

    public void verifyBindPhoneSms(long uid, String strMobile, String code, String password, String appCtx) {
        // The context is queued before the SDK call, as in every request method here.
        pending(appCtx);
        // the SDK binds the phone and sets the password that the service's re-login then uses
        LoginProxy.getInstance().bindMobile_VerifySms(uid, strMobile, code, password);
    }

    public void sendReBindPhoneOldSms(long uid, int deliverType, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().unBind_sendSms(uid, deliverType);
    }

    public void verifyReBindPhoneOldSms(long uid, String code, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().unBind_verifySms(uid, code);
    }

    public void sendReBindPhoneNewSms(long uid, String strMobile, int deliverType, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().bindNew_sendSms(uid, strMobile, deliverType);
    }

    public void verifyReBindPhoneNewSms(long uid, String strMobile, String code, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().bindNew_verifySms(uid, strMobile, code);
    }

    public void sendModifyPswSms(long uid, int deliverType, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().modPwd_sendSms(uid, "");
    }

    public void verifyModifyPswSms(long uid, String code, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().modPwd_verifySms(uid, "", code);
    }

    public void setPswModifyPsw(long uid, String sha1Psw, String appCtx) {
        pending(appCtx);
        LoginProxy.getInstance().modPwd(uid, "", sha1Psw);
    }

    /**
     * The SDK keeps no trust state for a device here, so only the bound phone is reported.
     */
    public void getUserSecurityStatus(long udbId, String mobileMask) {
        // Answers at once through the two-argument onGetUserState, with no SDK call and no queued
        // context.
        mCallback.onGetUserState(udbId, mobileMask);
    }

    void onAuthEvent(AuthEvent.AuthBaseEvent event) {
        // A context is removed for every event that gets here, including types that no branch
        // below handles, so each such event uses up one queued request.
        String ctx = nextCtx();
        KLog.info(TAG, "onAuthEvent ctx=" + ctx + " event=" + event);
        // Success needs both uiAction and errCode to be 0; for example, uiAction 0 with errCode 5
        // goes to the fail callback.
        boolean ok = event.uiAction == 0 && event.errCode == 0;
        if (event instanceof AuthEvent.TimeoutEvent) {
            // A timeout gets only the context, whichever request it ends.
            mCallback.onTimeOut(ctx);
        } else if (event instanceof AuthEvent.AnonymousEvent) {
            if (ok) {
                // An uid that is not a number is reported as 0.
                mCallback.onAnonymousLoginSuccess(ctx, parseUid(((AuthEvent.AnonymousEvent) event).getUid()));
            } else {
                mCallback.onAnonymousLoginFail(ctx, LoginFailReason.UdbAuthFail, event.errCode, event.description, event.uiAction);
            }
        } else if (event instanceof AuthEvent.LoginEvent) {
            AuthEvent.LoginEvent e = (AuthEvent.LoginEvent) event;
            if (ok) {
                // The business token is read from the SDK at the moment of success; a null ticket
                // gives an empty token.
                ResGetTicket ticket = LoginProxy.getInstance().getDefaultToken("");
                // The mobile mask, email mask and passport fill the callback's mobileMask, arg2
                // and arg3.
                mCallback.onLoginSuccess(ctx, parseUid(e.getUid()), e.mobileMask, e.emailMask, e.passport,
                        ticket == null ? "" : ticket.token);
            } else {
                mCallback.onLoginFail(ctx, LoginFailReason.UdbAuthFail, event.errCode, event.description, event.uiAction);
            }
        } else if (event instanceof AuthEvent.SendSmsEvent) {
            if (ok) {
                mCallback.onSendSmsSuccess(ctx);
            } else {
                mCallback.onSendSmsFail(ctx, LoginFailReason.UdbAuthFail, event.errCode, event.description, event.uiAction);
            }
        } else if (event instanceof AuthEvent.VerifySmsCodeEvent) {
            if (ok) {
                mCallback.onVerifySmsSuccess(ctx);
            } else {
                // The verify and password-change failures carry no subCode, unlike the other
                // failures.
                mCallback.onVerifySmsFail(ctx, LoginFailReason.UdbAuthFail, event.errCode, event.description);
            }
        } else if (event instanceof AuthEvent.SmsModPwdEvent) {
            if (ok) {
                mCallback.onSmsModPswSuccess(ctx);
            } else {
                mCallback.onSmsModPswFail(ctx, LoginFailReason.UdbAuthFail, event.errCode, event.description);
            }
        }
    }

    /**
     * Turns the SDK's string uid into a long: "123" gives 123, while a null or non-numeric value
     * gives 0, since Long.parseLong throws NumberFormatException for both.
     */
    private static long parseUid(String uid) {
        try {
            return Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Receives the SDK's auth results on the main thread.
     */
    public static class AuthHandler extends HYHandler {
        private final NikoUdbProxy mProxy;

        AuthHandler(NikoUdbProxy proxy) {
            // Bound to the main looper, so every Callback method runs on the main thread.
            super(Looper.getMainLooper());
            mProxy = proxy;
        }

        @HYHandler.MessageHandler(message = LoginProxy.MSG_AUTH_RES)
        public void onAuthRes(LoginEvent.LoginResNGEvent et) {
            // Any other result is dropped here and takes no context from the queue.
            if (et instanceof ProxyEventHandlerEx.ProxyLoginResNGEvent && et.uSrvResCode == 4) {
                mProxy.onAuthEvent(((ProxyEventHandlerEx.ProxyLoginResNGEvent) et).event);
            }
        }
    }
}
