// Stand-in for the udb login SDK (com.hysdkproxy.LoginProxy), a sign-in service that is not rebuilt
// here. Every request is answered at once to the registered handlers (message 110004, the auth
// service's result): an anonymous login succeeds with an anonymous uid made for this device (kept
// for the process); password, SMS, credential and third-party logins, SMS sending, verification
// and password changes are refused (errCode -1, "sign-in service not available").
package com.hysdkproxy;

import android.content.Context;

import com.huyaudbunify.bean.ResGetTicket;
import com.huyaudbunify.bean.ThirdLoginOption;
import com.hysdkproxy.proxydata.AuthEvent;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginProxy {
    public static final int MSG_AUTH_RES = 110004;
    private static final String REFUSED = "sign-in service not available";
    private static final LoginProxy sInstance = new LoginProxy();

    private final List<HYHandler> mHandlers = new CopyOnWriteArrayList<>();
    private final long mAnonymousUid = 100_000_000L + new Random().nextInt(900_000_000);
    private String mServantName = "";
    private boolean mDeveloper;
    private String mLanguage = "";
    private String mCountry = "";

    public static LoginProxy getInstance() {
        return sInstance;
    }

    public void setServantName(String servantName) { mServantName = servantName; }
    public void setDeveloper(boolean developer) { mDeveloper = developer; }
    public void init(Context context, String appId) { }

    public void setDeviceInfo(String language, String country) {
        mLanguage = language;
        mCountry = country;
    }

    public void addHandler(HYHandler handler) {
        if (handler != null) mHandlers.add(handler);
    }

    public void removeHandler(HYHandler handler) {
        mHandlers.remove(handler);
    }

    private void answer(AuthEvent.AuthBaseEvent event) {
        ProxyEventHandlerEx.ProxyLoginResNGEvent res = new ProxyEventHandlerEx.ProxyLoginResNGEvent(event);
        for (HYHandler h : mHandlers) {
            h.deliver(MSG_AUTH_RES, res);
        }
    }

    private static <T extends AuthEvent.AuthBaseEvent> T refused(T event) {
        event.errCode = -1;
        event.uiAction = 1;
        event.description = REFUSED;
        return event;
    }

    public void loginHyAnonymouse() {
        AuthEvent.AnonymousEvent e = new AuthEvent.AnonymousEvent();
        e.uid = String.valueOf(mAnonymousUid);
        answer(e);
    }

    public void loginPassport(String account, String password) { answer(refused(new AuthEvent.LoginEvent())); }
    public void loginPhoneSms(String phone, String code) { answer(refused(new AuthEvent.LoginEvent())); }
    public void credLogin(long uid, String cred, String ext) { answer(refused(new AuthEvent.LoginEvent())); }
    public void thirdLogin(int openType, String token, ThirdLoginOption option) { answer(refused(new AuthEvent.LoginEvent())); }
    public void sendLoginPhoneSms(String phone, int smsType, int ext) { answer(refused(new AuthEvent.SendSmsEvent())); }
    public void findPwd_sendSms(String account, String phone) { answer(refused(new AuthEvent.SendSmsEvent())); }
    public void findPwd_verifySms(String account, String phone, String code) { answer(refused(new AuthEvent.VerifySmsCodeEvent())); }
    public void findPwd(String account, String password) { answer(refused(new AuthEvent.SmsModPwdEvent())); }
    public void bindMobile_SendSms(long uid, String phone, int smsType) { answer(refused(new AuthEvent.SendSmsEvent())); }
    public void bindMobile_VerifySms(long uid, String phone, String smsCode, String mailCode) { answer(refused(new AuthEvent.VerifySmsCodeEvent())); }
    public void unBind_sendSms(long uid, int smsType) { answer(refused(new AuthEvent.SendSmsEvent())); }
    public void unBind_verifySms(long uid, String smsCode) { answer(refused(new AuthEvent.VerifySmsCodeEvent())); }
    public void bindNew_sendSms(long uid, String phone, int smsType) { answer(refused(new AuthEvent.SendSmsEvent())); }
    public void bindNew_verifySms(long uid, String phone, String smsCode) { answer(refused(new AuthEvent.VerifySmsCodeEvent())); }
    public void modPwd_sendSms(long uid, String ext) { answer(refused(new AuthEvent.SendSmsEvent())); }
    public void modPwd_verifySms(long uid, String ext, String smsCode) { answer(refused(new AuthEvent.VerifySmsCodeEvent())); }
    public void modPwd(long uid, String ext, String sha1Password) { answer(refused(new AuthEvent.SmsModPwdEvent())); }

    /** No one is signed in through this stand-in, so the ticket is empty. */
    public ResGetTicket getDefaultToken(String appId) {
        return new ResGetTicket();
    }
}
