/*
 * Serves as the single entry point for third-party logins. It owns one Facebook, Twitter, Google
 * and Instagram login manager for the life of the singleton. Callers initialise a provider with an
 * activity, subscribe to its login Observable, and forward every activity result to
 * onActivityResult, which passes it to all four managers and then restores the app's language.
 * doLogin connects each manager's listener callbacks to an RxJava emitter.
 */
package com.dallevex.niko.usersystem.thirdlogin;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.usersystem.thirdlogin.base.BaseThirdLogin;
import com.dallevex.niko.usersystem.thirdlogin.bean.ThirdLoginResult;

import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.Singleton;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ThirdLoginUtil {

    private static String TAG = "ThirdLoginUtil";

    /**
     * Creates the instance lazily on the first getInstance call. The Void argument is unused, so
     * getInstance passes null.
     */
    private static Singleton<ThirdLoginUtil, Void> singleton = new Singleton<ThirdLoginUtil, Void>() {
        @Override
        protected ThirdLoginUtil newInstance(Void aVoid) {
            return new ThirdLoginUtil();
        }
    };

    /**
     * Each manager is created once and reused for every login and init on this singleton, so any
     * state it keeps carries over between logins.
     */
    private BaseThirdLogin fbLoginMgr = new FbLoginMgr();
    private BaseThirdLogin twitterLoginMgr = new TwitterLoginMgr();
    private BaseThirdLogin googleLoginMgr = new GoogleLoginMgr();
    private BaseThirdLogin insLoginMgr = new InsLoginMgr();

    /**
     * Casts the field to its concrete type. This only works while the field still holds a
     * TwitterLoginMgr.
     */
    public TwitterLoginMgr getTwitter() {
        return (TwitterLoginMgr) twitterLoginMgr;
    }

    private ThirdLoginUtil() {
    }

    public static ThirdLoginUtil getInstance() {
        return singleton.getInstance(null);
    }

    /**
     * A null activity is ignored. The same guard appears in each init method.
     */
    public void initFacebook(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        fbLoginMgr.init(activity);
    }

    public void initGoogle(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        googleLoginMgr.init(activity);
    }

    public void initTwitter(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        twitterLoginMgr.init(activity);

    }

    public void initIns(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        insLoginMgr.init(activity);
    }

    /**
     * Calls destroy on all four managers, whether or not each one was initialised.
     */
    public void deInit() {
        fbLoginMgr.destroy();
        twitterLoginMgr.destroy();
        googleLoginMgr.destroy();
        insLoginMgr.destroy();
    }

    /**
     * Sends every result to all four managers. Each one picks out its own: the Google manager by
     * request code, the Facebook manager through its callback manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        fbLoginMgr.onActivityResult(requestCode, resultCode, data);
        twitterLoginMgr.onActivityResult(requestCode, resultCode, data);
        googleLoginMgr.onActivityResult(requestCode, resultCode, data);
        insLoginMgr.onActivityResult(requestCode, resultCode, data);
        //还原第三方登录之类的造成的语言变化
        LanguageUtil.changeLanguage(LanguageUtil.getAppSettingLanguageLCID());
    }

    /**
     * Creates a cold Observable. Nothing starts until subscription, and each new subscription
     * starts a new login on the same shared manager.
     */
    public Observable<ThirdLoginResult> loginFacebook() {

        Observable<ThirdLoginResult> observable = Observable.create(new ObservableOnSubscribe<ThirdLoginResult>() {
            @Override
            public void subscribe(ObservableEmitter<ThirdLoginResult> e) throws Exception {
                doLogin(e, fbLoginMgr);
            }
        });
        return observable;
    }

    public Observable<ThirdLoginResult> loginGoogle() {
        Observable<ThirdLoginResult> observable = Observable.create(new ObservableOnSubscribe<ThirdLoginResult>() {
            @Override
            public void subscribe(ObservableEmitter<ThirdLoginResult> e) throws Exception {
                doLogin(e, googleLoginMgr);
            }
        });
        return observable;
    }

    public Observable<ThirdLoginResult> loginTwitter() {
        Observable<ThirdLoginResult> observable = Observable.create(new ObservableOnSubscribe<ThirdLoginResult>() {
            @Override
            public void subscribe(ObservableEmitter<ThirdLoginResult> e) throws Exception {
                doLogin(e, twitterLoginMgr);
            }
        });
        return observable;
    }

    /**
     * Only the Instagram login logs its errors here. The errors still reach the subscriber.
     */
    public Observable<ThirdLoginResult> loginIns() {
        Observable<ThirdLoginResult> observable = Observable.create(new ObservableOnSubscribe<ThirdLoginResult>() {
            @Override
            public void subscribe(ObservableEmitter<ThirdLoginResult> e) throws Exception {
                doLogin(e, insLoginMgr);
            }
        }).doOnError(e -> {
            LogUtils.e(e);
            KLog.error(TAG, e);
        });
        return observable;
    }

    /**
     * Turns the manager's one-shot listener into Observable events. Success emits one result and
     * completes, and a failure emits an error.
     */
    private void doLogin(ObservableEmitter<ThirdLoginResult> e, BaseThirdLogin mgr) {
        mgr.login(new BaseThirdLogin.OnLoginListener() {
            @Override
            public void onSuccess(ThirdLoginResult result) {
                // Skips emitting if the subscriber has already disposed, for example when it left
                // before the login screen returned.
                if (!e.isDisposed()) {
                    e.onNext(result);
                    e.onComplete();
                }
            }

            @Override
            public void onError(Throwable e1) {
                if (!e.isDisposed()) {
                    e.onError(e1);
                }
            }
        });
    }

    /**
     * Logs out of all four providers in turn. Each manager decides what to do when it was never
     * initialised.
     */
    public void logout() {
        fbLoginMgr.logout();
        googleLoginMgr.logout();
        twitterLoginMgr.logout();
        insLoginMgr.logout();
    }
}
