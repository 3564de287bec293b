/*
 * Process-wide singleton that keeps this device's push registration in step with the server. On
 * first use it subscribes to the EventBus, so login, auto-login and language events drive binding.
 * initOfficialSwitchStateChange is the startup entry: it waits if needed for a register id, then
 * saves the token, region and language and reports the official switch state. Each kind of request
 * keeps one Disposable, so a new call cancels the previous one, and release disposes both. It also
 * holds the message-id set used to drop repeated pushes.
 */
package com.dallevex.niko.common.push.manager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.common.push.utils.NikoPushMessageHelper;
import com.dallevex.niko.common.push.utils.TopSubscriptionConfig;
import com.dallevex.niko.common.push.xiaomipush.MiPushClientWrapper;
import com.dallevex.niko.common.utils.ActStackUtils;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.event.OnLanguageChangedEvent;
import com.dallevex.niko.usersystem.serviceapi.api.PushMessageApi;
import com.dallevex.niko.usersystem.serviceapi.response.NikoChangePushSwitchStatusData;
import com.dallevex.niko.usersystem.serviceapi.response.PushBindResponse;
import com.dallevex.niko.usersystem.serviceapi.response.PushUnBindResponse;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.bean.AnonymityLoginEvent;
import huya.com.libcommon.eventbus.bean.AutoLoginStateEvent;
import huya.com.libcommon.eventbus.bean.LoginStateEvent;
import huya.com.libcommon.http.rx.NikoResponseListener;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoMessagePushManager {
    private static final String TAG = "NikoMessagePushManager";
    /**
     * Read and written only inside the class lock in getInstance.
     */
    private static volatile NikoMessagePushManager sInstance = null;
    private int sdkValue;
    private String languageId;
    /**
     * Shared by pushMessageBind, pushAnonymityMessageBind and pushMessageUnBind, so any of them
     * cancels a bind still in flight.
     */
    private Disposable mPushMessageBindDisposable;
    private Disposable mOfficialSwitchStateDisposable;
    private String registerToken;
    /**
     * In-memory ids of messages already dispatched; it starts empty in each process.
     */
    private HashSet<String> messageIdSet;
    /**
     * Static, and written only by initRegisterId.
     */
    private static String token;
    private String mRegisterId;

    private NikoMessagePushManager() {
        EventBusManager.register(this);
        messageIdSet = new HashSet<>();
    }

    /**
     * notice:初始化moreRemind更新状态
     */
    private void initByFirebaseToken() {
        String registerId = NikoPushMessageHelper.getPushDeviceRegisterId();

        // The init runs when the register id has changed or the app was launched as LAUNCH_ACT.
        // For example, stored "A" and current "B" stores "B" and runs the init; stored "B" and
        // current "B" under another launch type does nothing.
        if (!TopSubscriptionConfig.getAndroidPushOldRegisterToken().equals(registerId) || NiMoApplication.sLaunchType== ActStackUtils.LAUNCH_ACT) {
            TopSubscriptionConfig.setAndroidPushOldRegisterToken(registerId);
            initRegisterId();
            // Old language 0 and a null country are sent here, unlike onLanguageChanged, which
            // sends the values from before the change.
            officialSwitchStateChange(TopSubscriptionConfig.getAndroidOfficialRemind(),0,null);
            NikoPushMessageHelper.checkTopicBindState();
        }

    }

    /**
     * notice:初始moreRemind更新状态
     */

    @SuppressLint("CheckResult")
    public void initOfficialSwitchStateChange() {
        // The Xiaomi push client is initialised before the register id is read on either path.
        MiPushClientWrapper.init();
        String deviceId = NikoPushMessageHelper.getPushDeviceRegisterId();

        // When an id is already available the init runs synchronously on the caller's thread;
        // otherwise a background poll waits for one.
        if (!TextUtils.isEmpty(deviceId)) {
            KLog.info(TAG, "Firebase token not null:" + deviceId);
            initByFirebaseToken();
        } else {
            KLog.info(TAG, "Firebase token is null");
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    String token = null;
                    // token starts null, so the body always runs at least once and the wait is at
                    // least 2 seconds. Polling continues every 2 seconds with no limit until the
                    // network is up and an id is returned; then one value is emitted and the
                    // stream never completes.
                    while (!NetworkManager.isNetworkAvailable(NiMoApplication.getContext()) || TextUtils.isEmpty(token)) {
                        Thread.sleep(2000);
                        KLog.info(TAG, "Firebase token - sleep 2000");
                        token = NikoPushMessageHelper.getPushDeviceRegisterId();
                    }
                    emitter.onNext(token);
                }
            }).subscribeOn(Schedulers.computation()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    KLog.info(TAG, "Firebase token success");
                    initByFirebaseToken();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Any error, such as an interrupted sleep, is only logged and the init is
                    // skipped.
                    KLog.info(TAG, throwable);
                }
            });
        }

    }

    @Subscribe
    public void onLanguageChanged(OnLanguageChangedEvent event){
        LogManager.d(TAG,"onLanguageChanged->call:");
        if (event!=null){
            // The stored official-remind flag is re-sent together with the language and country
            // from before the change.
            officialSwitchStateChange(TopSubscriptionConfig.getAndroidOfficialRemind(),event.getOldLanguageId(),event.getOldCountryCode());
        }
        // The rebind runs even when the event is null.
        pushMessageBind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginStateEvent loginStateEvent) {
        LogManager.d(TAG, "loginStateEvent.getLastUdbId=%d", loginStateEvent.getLastUdbId());
        // A logged-in user is bound. A logged-out user is unbound using the previous udb id, and a
        // last id of -1 is skipped.
        if (loginStateEvent != null && UserMgr.getInstance().isLogged()) {
            LogUtils.i("Event NikoMessagePushManager onLoginEvent pushMessageBind");
            pushMessageBind();
        }else if (loginStateEvent != null && !UserMgr.getInstance().isLogged() && loginStateEvent.getLastUdbId() != -1) {
            LogUtils.i("Event NikoMessagePushManager onLoginEvent unBindMessagePush");
            unBindMessagePush(loginStateEvent.getLastUdbId());
        }
    }

    @Subscribe
    public void onAnonymityUserInfo(AnonymityLoginEvent event) {
        if (event != null) {
            LogUtils.i("Event NikoMessagePushManager onAnonymityUserInfo");
        }
    }

    @Subscribe
    public void onAutoLoginEvent(AutoLoginStateEvent autoLoginStateEvent) {
        LogManager.d(TAG, "islogged=%b,onAutoLoginEvent.getLastUdbId=%d", UserMgr.getInstance().isLogged(), autoLoginStateEvent.getLastUdbId());
        // The previous id is unbound whatever the current login state is, unless it is -1.
        if (null != autoLoginStateEvent && autoLoginStateEvent.getLastUdbId() != -1) {
            LogUtils.i("Event NikoMessagePushManager onAutoLoginEvent");
            unBindMessagePush(autoLoginStateEvent.getLastUdbId());
        }

    }

    /**
     * Returns the live set, not a copy; NikoFireBaseMessageService adds ids to it directly.
     */
    public HashSet<String> getMessageIdHashSet() {
        return messageIdSet;
    }

    private void initRegisterId() {
        // The token is saved only when it is non-empty, but region and language are always
        // written.
        token = FirebaseInstanceId.getInstance().getToken();
        LogManager.d(TAG,"Firebase token: "+token);
        if (!CommonUtil.isEmpty(token)) SharedPreferenceManager.WriteStringPreferences("fireBaseToken", "fireBaseToken", token);
        SharedPreferenceManager.WriteStringPreferences("android_country_code_record","country_code", UserRegionLanguageMgr.getRegionCode());
        SharedPreferenceManager.WriteStringPreferences("android_country_code_record","language_LCID", UserRegionLanguageMgr.getAppLanguageId());
    }

    public static NikoMessagePushManager getInstance() {

        // The class lock is taken on every call, so only one instance is ever created.
        synchronized (NikoMessagePushManager.class) {

            if (sInstance == null) {
                sInstance = new NikoMessagePushManager();
            }

        }

        return sInstance;

    }


    public void unBindMessagePush(Long lastUdbId) {
        mRegisterId = NikoPushMessageHelper.getPushDeviceRegisterId();
        // Nothing is sent when lastUdbId is -1 or no register id is available; languageId and
        // sdkValue are cached in fields before the call.
        if (lastUdbId != -1 && !CommonUtil.isEmpty(mRegisterId)) {
            languageId = UserRegionLanguageMgr.getAppLanguageId();
            sdkValue = NikoPushMessageHelper.getSdkValue();
            pushMessageUnBind(mRegisterId, sdkValue, languageId, lastUdbId);
        }

    }

    public void devicePushBind(String registerToken, int sdkValue) {
    }

    public void pushMessageBind() {

        // Cancelling the previous request means only the latest bind is in flight.
        if (mPushMessageBindDisposable != null) {

            mPushMessageBindDisposable.dispose();
        }
        registerToken = NikoPushMessageHelper.getPushDeviceRegisterId();
        sdkValue = NikoPushMessageHelper.getSdkValue();
        // A bind needs a register id, a logged-in user and a udb id other than -1. An error is
        // only logged, and success is ignored.
        if (!TextUtils.isEmpty(registerToken) && UserMgr.getInstance().isLogged() && UserMgr.getInstance().getUserUdbId() != - 1) {

            mPushMessageBindDisposable = PushMessageApi.pushMessageBind(registerToken, sdkValue, new NikoResponseListener<PushBindResponse>() {
                @Override
                public void onError(int code, String response) {
                    LogManager.e(TAG, response);
                }

                @Override
                public void onSuccess(int code, PushBindResponse response) {

                }
            });


        }
    }

    //取消绑定
    public void pushMessageUnBind(String registerToken, int sdkValue, String languageId, long lastUdbId) {

        // The unbind cancels a pending bind, so a bind issued just before logout does not
        // complete. The unbind's own Disposable is not kept, so it cannot be cancelled.
        if (mPushMessageBindDisposable != null) {

            mPushMessageBindDisposable.dispose();
        }

        PushMessageApi.pushMessageUnBind(registerToken,sdkValue,languageId, lastUdbId,new NikoResponseListener<PushUnBindResponse>() {
            @Override
            public void onSuccess(int code, PushUnBindResponse response) {
                KLog.info(TAG,"用户解绑-code=200");
                // The flag is written as true on success and false on error, despite its key name.
                SharedPreferenceManager.WriteBooleanPreferences("android_push_old_topic_record","android_push_unBind_Exception",true);
            }

            @Override
            public void onError(int code, String response) {
                SharedPreferenceManager.WriteBooleanPreferences("android_push_old_topic_record","android_push_unBind_Exception",false);
            }
        });
    }

    public void pushAnonymityMessageBind(long udbId) {

        if (mPushMessageBindDisposable != null) {

            mPushMessageBindDisposable.dispose();
        }
        registerToken = NikoPushMessageHelper.getPushDeviceRegisterId();
        sdkValue = NikoPushMessageHelper.getSdkValue();
        // Unlike pushMessageBind, this does not require a logged-in user; it uses the udbId the
        // caller passes.
        if (!TextUtils.isEmpty(registerToken)) {

            mPushMessageBindDisposable = PushMessageApi.pushAnonymityMessageBind(udbId, registerToken, sdkValue, new NikoResponseListener<PushBindResponse>() {
                @Override
                public void onError(int code, String response) {
                    LogManager.e(TAG, response);
                }

                @Override
                public void onSuccess(int code, PushBindResponse response) {

                }
            });


        }
    }

    public void pushMessageEventTopic() {
    }

    /**
     * 官方开关状态变更
     */
    public void officialSwitchStateChange(boolean moreRemind,int oldLanguageId,String oldCountryCode) {

        // Only the latest switch-state report stays in flight; an earlier one is cancelled.
        if (mOfficialSwitchStateDisposable != null) {
            mOfficialSwitchStateDisposable.dispose();
        }

        mOfficialSwitchStateDisposable = PushMessageApi.officialSwitchState(moreRemind, oldLanguageId, oldCountryCode,new NikoResponseListener<NikoChangePushSwitchStatusData>() {
            @Override
            public void onSuccess(int requestId, NikoChangePushSwitchStatusData response) {
                KLog.info(TAG, "officialSwitchStateChange.code==200");
            }

            @Override
            public void onError(int requestId, String url) {
                KLog.info(TAG, "officialSwitchStateChange:%s", url);
            }
        });
    }

    /**
     * Only the two tracked requests are cancelled. The EventBus registration and the message-id
     * set are left unchanged.
     */
    public void release() {
        if (mOfficialSwitchStateDisposable != null) {
            mOfficialSwitchStateDisposable.dispose();
        }
        if (mPushMessageBindDisposable != null) {
            mPushMessageBindDisposable.dispose();
        }
    }

}
