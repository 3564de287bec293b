// Stand-in for the udb login SDK (com.hysdkproxy.LoginProxy), a sign-in service that is not rebuilt
// here. Each request goes, in order on one background thread, to the sign-in service of the server
// stand-in (setting niko.server; POST <server>/udb/<function> with a JSON body), which keeps the
// accounts, the SMS codes it sent and the passwords; its answer is handed to the registered
// handlers (message 110004, the auth service's result). An anonymous login succeeds with an
// anonymous uid made for this device (kept for the process). Third-party logins are answered as an
// account the service does not know. Without a server every request is refused (errCode -1).
// As the SDK does on a phone, it keeps the credential of each login that succeeded (preferences
// "udb_login", uid -> credential) and logs in again with it when the app asks with none.
package com.hysdkproxy;

import android.content.Context;

import com.huyaudbunify.bean.ResGetTicket;
import com.huyaudbunify.bean.ThirdLoginOption;
import com.hysdkproxy.proxydata.AuthEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginProxy {
    public static final int MSG_AUTH_RES = 110004;
    private static final String REFUSED = "sign-in service not available";
    private static final LoginProxy sInstance = new LoginProxy();
    /** The SDK's own records on the phone: the credential of each uid that logged in. */
    public static final String RECORDS = "udb_login";

    private final List<HYHandler> mHandlers = new CopyOnWriteArrayList<>();
    private final long mAnonymousUid = 100_000_000L + new Random().nextInt(900_000_000);
    private final ExecutorService mQueue = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "udb-login");
        t.setDaemon(true);
        return t;
    });
    private volatile String mToken = "";
    private String mServantName = "";
    private boolean mDeveloper;
    private String mLanguage = "";
    private String mCountry = "";
    private Context mContext;

    public static LoginProxy getInstance() {
        return sInstance;
    }

    public void setServantName(String servantName) { mServantName = servantName; }
    public void setDeveloper(boolean developer) { mDeveloper = developer; }
    public void init(Context context, String appId) { mContext = context.getApplicationContext(); }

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

    /** Asks the sign-in service (function fn with the given name/value pairs) and answers with event. */
    private void ask(final AuthEvent.AuthBaseEvent event, final String fn, final Object... args) {
        mQueue.execute(() -> {
            try {
                JSONObject req = new JSONObject();
                for (int i = 0; i + 1 < args.length; i += 2) {
                    req.put((String) args[i], args[i + 1]);
                }
                req.put("language", mLanguage);
                req.put("country", mCountry);
                JSONObject rsp = post(fn, req);
                event.errCode = rsp.optInt("errCode", -1);
                event.uiAction = event.errCode == 0 ? 0 : 1;
                event.description = rsp.optString("description", "");
                if (event instanceof AuthEvent.LoginEvent && event.errCode == 0) {
                    AuthEvent.LoginEvent e = (AuthEvent.LoginEvent) event;
                    e.uid = rsp.optString("uid", "");
                    e.mobileMask = rsp.optString("mobileMask", "");
                    e.emailMask = rsp.optString("emailMask", "");
                    e.passport = rsp.optString("passport", "");
                    mToken = rsp.optString("token", "");
                    if (records() != null) {
                        records().edit().putString(e.uid, mToken).apply();
                    }
                }
            } catch (IOException | JSONException e) {
                event.errCode = -1;
                event.uiAction = 1;
                event.description = REFUSED;
            }
            answer(event);
        });
    }

    /** The SDK's records in the app's storage (init's context, else the app's), or null before the app runs. */
    private android.content.SharedPreferences records() {
        Context c = mContext != null ? mContext : android.app.ActivityThread.currentApplication();
        return c == null ? null : c.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
    }

    private static JSONObject post(String fn, JSONObject req) throws IOException, JSONException {
        String server = System.getProperty("niko.server");
        if (server == null || server.isEmpty()) {
            throw new IOException("no sign-in service");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server + "/udb/" + fn).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(req.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            throw new IOException("HTTP " + c.getResponseCode());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    public void loginHyAnonymouse() {
        AuthEvent.AnonymousEvent e = new AuthEvent.AnonymousEvent();
        e.uid = String.valueOf(mAnonymousUid);
        answer(e);
    }

    public void loginPassport(String account, String password) { ask(new AuthEvent.LoginEvent(), "loginPassport", "account", account, "password", password); }
    public void loginPhoneSms(String phone, String code) { ask(new AuthEvent.LoginEvent(), "loginPhoneSms", "phone", phone, "code", code); }
    public void credLogin(long uid, String cred, String ext) {
        if ((cred == null || cred.isEmpty()) && records() != null) {
            cred = records().getString(String.valueOf(uid), "");
        }
        ask(new AuthEvent.LoginEvent(), "credLogin", "uid", uid, "cred", cred);
    }
    public void thirdLogin(int openType, String token, ThirdLoginOption option) {
        ask(new AuthEvent.LoginEvent(), "thirdLogin", "openType", openType, "token", token, "partnerUid", option == null ? "" : option.partnerUid);
    }
    public void sendLoginPhoneSms(String phone, int smsType, int ext) { ask(new AuthEvent.SendSmsEvent(), "sendSms", "purpose", "login", "phone", phone); }
    public void findPwd_sendSms(String account, String phone) { ask(new AuthEvent.SendSmsEvent(), "sendSms", "purpose", "findPwd", "phone", phone); }
    public void findPwd_verifySms(String account, String phone, String code) { ask(new AuthEvent.VerifySmsCodeEvent(), "verifySms", "purpose", "findPwd", "phone", phone, "code", code); }
    public void findPwd(String account, String password) { ask(new AuthEvent.SmsModPwdEvent(), "setPwd", "purpose", "findPwd", "phone", account, "password", password); }
    public void bindMobile_SendSms(long uid, String phone, int smsType) { ask(new AuthEvent.SendSmsEvent(), "sendSms", "purpose", "bind", "uid", uid, "phone", phone); }
    /** Binds the phone to the account and, given one, sets the password the account logs in with on it. */
    public void bindMobile_VerifySms(long uid, String phone, String smsCode, String sha1Password) {
        ask(new AuthEvent.VerifySmsCodeEvent(), "verifySms", "purpose", "bind", "uid", uid, "phone", phone, "code", smsCode,
                "password", sha1Password == null ? "" : sha1Password);
    }
    public void unBind_sendSms(long uid, int smsType) { ask(new AuthEvent.SendSmsEvent(), "sendSms", "purpose", "unbind", "uid", uid); }
    public void unBind_verifySms(long uid, String smsCode) { ask(new AuthEvent.VerifySmsCodeEvent(), "verifySms", "purpose", "unbind", "uid", uid, "code", smsCode); }
    public void bindNew_sendSms(long uid, String phone, int smsType) { ask(new AuthEvent.SendSmsEvent(), "sendSms", "purpose", "bindNew", "uid", uid, "phone", phone); }
    public void bindNew_verifySms(long uid, String phone, String smsCode) { ask(new AuthEvent.VerifySmsCodeEvent(), "verifySms", "purpose", "bindNew", "uid", uid, "phone", phone, "code", smsCode); }
    public void modPwd_sendSms(long uid, String ext) { ask(new AuthEvent.SendSmsEvent(), "sendSms", "purpose", "modPwd", "uid", uid); }
    public void modPwd_verifySms(long uid, String ext, String smsCode) { ask(new AuthEvent.VerifySmsCodeEvent(), "verifySms", "purpose", "modPwd", "uid", uid, "code", smsCode); }
    public void modPwd(long uid, String ext, String sha1Password) { ask(new AuthEvent.SmsModPwdEvent(), "setPwd", "purpose", "modPwd", "uid", uid, "password", sha1Password); }

    /** The ticket of the last login that succeeded (empty before one). */
    public ResGetTicket getDefaultToken(String appId) {
        ResGetTicket ticket = new ResGetTicket();
        ticket.token = mToken;
        return ticket;
    }
}
