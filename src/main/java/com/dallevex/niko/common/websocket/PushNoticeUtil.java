/*
 * Keeps one push WebSocket session. It builds a user identity, opens the socket through
 * WebSocketFactory, logs in when the socket reports it is open, and passes incoming bytes to the
 * dispatcher. A stream error schedules a reconnect two seconds later. When the login response
 * arrives on the event bus, it subscribes to the room, language and country channels and starts
 * the heartbeat. Failed subscriptions are retried every two seconds through one shared disposable.
 * Connection callbacks are reported to a monitor as connect or reconnect events and are forwarded
 * to every listener registered with the factory.
 */
package com.dallevex.niko.common.websocket;

import android.annotation.SuppressLint;

import com.duowan.Nimo.TLoginRsp;
import com.duowan.Nimo.TubeId;
import com.duowan.ark.util.KLog;
import com.duowan.wup.AppLoginData;
import com.dallevex.niko.common.event.NikoQaRegisterLanguageAndCountry;
import com.dallevex.niko.common.websocket.bean.WebSocketLoggedEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.ChannelManager;
import huya.com.libcommon.monitor.NiMoWebSocketStatusCollector;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.Constant;
import huya.com.libcommon.utils.Singleton;
import huya.com.libcommon.websocket.WebSocketFactory;
import huya.com.libcommon.websocket.WebSocketInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * 信令服务的初始化
 * 1:初始化信令服务
 * 2：connect（）//连接信令服务
 * 3：走WebSocketFactory.getInstance().getWebSocketInfo 这条路
 * 4：连接打开后，会回调WebSocketInfo对象，status为STATUS_OPENED
 * 5：MessageSender提供login（） 登录接口（登录成功后会回调onLogin2WebsocketSuccess（））
 * 6：PushNoticeHeartbeat 调用start 开启心跳广播，调用stop()或close()可关闭信令心跳广播
 */
public class PushNoticeUtil implements WebSocketFactory.WebSocketConnectErrorListener {

    private static final String TAG = "PushNoticeUtil";
    /**
     * Set true when the login response arrives and false on close or error. refreshUserInfo reads
     * it to decide whether to restart the heartbeat.
     */
    public boolean mIsWebSocketLogged;
    /**
     * Chooses between reportConnect and reportReconnect in dataTrack. connect and onClosed reset
     * it to true, and each report clears it, so only the first report after a reset counts as a
     * connect.
     */
    private boolean mFirst = true;
    /**
     * Refreshed from the factory on every emitted WebSocketInfo. It stays "unknown" until the
     * first emission.
     */
    private String mIp = "unknown";

    private MessageSender mMessageSender;//注册建立链接发送消息的类
    private MessageDispatcher mMessageDispatcher;//接收消息并分发的类

    private PushNoticeHeartbeat mPushNoticeHeartbeat;//信令连接之后的心跳检测

    private TubeId mUserId;
    /**
     * The subscription to the socket stream. connect disposes the previous one before subscribing
     * again, so at most one stream feeds the dispatcher.
     */
    private Disposable mLastDisposable;
    /**
     * Shared by all four subscribe retry loops. While one loop is alive, a failure in another
     * subscribe method starts no loop of its own.
     */
    private Disposable mSubscribeMessageDisposable;
    /**
     * Last room passed to subscribe, where 0 means none. RegisterLanguageAndCountry subscribes it
     * again after each login.
     */
    private long mRoomId;
    /**
     * Set in onInit. dataTrack measures its duration from this value.
     */
    private long mStartTimestamp;
    /**
     * Non-null while a reconnect timer is pending, so a burst of errors schedules only one
     * reconnect.
     */
    private Disposable mRetryConnectDisposable;


    //TEST 测试代码
    private final Subject<NikoQaRegisterLanguageAndCountry> mTestSubject = BehaviorSubject.create();

    /**
     * Creates the instance lazily on the first getInstance call. The constructor is private.
     */
    private static Singleton<PushNoticeUtil, Void> singleton = new Singleton<PushNoticeUtil, Void>() {
        @Override
        protected PushNoticeUtil newInstance(Void param) {
            return new PushNoticeUtil();
        }
    };

    private static final String URL = Constant.WEB_SOCKET_URL;

    private PushNoticeUtil() {
        init();
    }

    /**
     * Builds the identity first because both the sender and the heartbeat are created with it.
     * refreshUserInfo calls this again, which replaces all three helpers and registers with the
     * event bus again.
     */
    private void init() {
        LogManager.d(TAG, "init");
        mUserId = initUserId();
        EventBusManager.register(this);

        mMessageSender = new MessageSender(URL, mUserId);
        mMessageDispatcher = new MessageDispatcher();
        mPushNoticeHeartbeat = new PushNoticeHeartbeat(mUserId, mMessageSender);
    }

    /**
     * Uses id type 1. The token and user id come from the logged-in user, or else from the
     * anonymous login data. If neither is available, they keep TubeId's defaults and only an error
     * is logged. The UA has the form adr&version&channel.
     */
    public TubeId initUserId() {
        TubeId tubeId = new TubeId();
        tubeId.setIIdType(1);

        if (UserMgr.getInstance().isLogged()) {
            UserInfoBean userInfo = UserMgr.getInstance().getUserInfo();
            tubeId.setSToken(userInfo.bizToken);
            tubeId.setLUserid(userInfo.udbUserId);
        } else {
            AppLoginData anonymityUserInfo = UserMgr.getInstance().getAnonymityUserInfo();
            if (anonymityUserInfo != null) {
                tubeId.setSToken(anonymityUserInfo.biztoken);
                tubeId.setLUserid(anonymityUserInfo.uid);
                LogManager.d(TAG, "getAnonymityUserInfo response uid: " + anonymityUserInfo.uid);
            } else {
                LogManager.e(TAG, "getAnonymityUserInfo response is null.");
            }
        }


        String sUA = "adr" + "&" + CommonViewUtil.getScreenMasterVersionName() + "&" + ChannelManager.getAppChannel();
        tubeId.setSUA(sUA);
        tubeId.setSUDBVer("0.1");

        tubeId.setSCountry(UserRegionLanguageMgr.getRegionCode());
        tubeId.setSLang(UserRegionLanguageMgr.getAppLanguageId());

        return tubeId;
    }

    public static PushNoticeUtil getInstance() {
        return singleton.getInstance(null);
    }

    /**
     * Stops the old heartbeat before init replaces it, then starts the new one only if a login
     * already succeeded. It neither reconnects nor logs in again.
     */
    public void refreshUserInfo() {
        if (mPushNoticeHeartbeat != null) {
            mPushNoticeHeartbeat.stop();
        }
        init();
        if (mIsWebSocketLogged) {
            mPushNoticeHeartbeat.start();
        }
    }

    public void send(final String str) {
        WebSocketFactory.getInstance().send(URL, str);
    }

    /**
     * Stops the heartbeat before closing the socket, so no heartbeat is sent on a closed
     * connection.
     */
    public void close() {
        LogManager.d(TAG, "websocket close");
        mPushNoticeHeartbeat.stop();
        WebSocketFactory.getInstance().close(URL);
    }

    /**
     * Logs out the current sender and disposes the previous stream subscription before opening a
     * new one. mFirst is reset so the next report counts as a connect.
     */
    public void connect() {
        LogManager.d(TAG, "websocket connect mUserId: " + mUserId.lUserid);
        if (mMessageSender != null) {
            mMessageSender.logout();
            if (mLastDisposable != null)
                mLastDisposable.dispose();
        }
        mFirst = true;
        // doOnNext runs before the subscriber's consumer, so mIp is current by the time a status
        // is handled.
        mLastDisposable = WebSocketFactory.getInstance()
            .getWebSocketInfo(URL, this)
            .doOnNext(new Consumer<WebSocketInfo>() {
                @Override
                public void accept(WebSocketInfo WebSocketInfo) throws Exception {
                    mIp = WebSocketFactory.getInstance().getIpAddress(URL);
                }
            })
            .subscribe(new Consumer<WebSocketInfo>() {
                @Override
                public void accept(WebSocketInfo s) throws Exception {

                    // 1: 已打开, 2: 已关闭, 5: 收到字节消息
                    switch (s.status) {
                        case 1:
                            LogManager.d(TAG, "STATUS_OPENED--coming");
                            mMessageSender.login();
                            break;
                        case 2:
                            close();
                            break;
                        case 5:
                            if (s.byteString != null) {
                                mMessageDispatcher.dispatchMessage(s.byteString);
                            }
                            break;
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The stream has terminated with an error, so the only way back is the
                    // scheduled reconnect.
                    KLog.error(TAG, throwable);
                    retryConnect();
                }
            });
    }


    @SuppressLint("RxSubscribeOnError")
    private void retryConnect() {
        if (mRetryConnectDisposable == null) {
            mRetryConnectDisposable = Observable.timer(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mRetryConnectDisposable != null && !mRetryConnectDisposable.isDisposed()) {
                            mRetryConnectDisposable.dispose();
                            mRetryConnectDisposable = null;
                        }
                        close();
                        connect();
                    }
                });
        }
    }

    /**
     * Called after each login. It subscribes the saved room again if it is non-zero, then the
     * language, country and combined channels. These three calls are made without retry.
     */
    public void RegisterLanguageAndCountry() {
        if (mRoomId != 0) {
            subscribe(mRoomId);
        }
        mMessageSender.subLangMessage(UserRegionLanguageMgr.getAppLanguageId());
        mMessageSender.subCountryMessage(UserRegionLanguageMgr.getRegionCode());
        mMessageSender.subCountryAndLanguageMessage(UserRegionLanguageMgr.getRegionCode(),
            UserRegionLanguageMgr.getAppLanguageId());


        //Test 测试代码
        mTestSubject.onNext(new NikoQaRegisterLanguageAndCountry(UserRegionLanguageMgr.getAppLanguageId(),
            UserRegionLanguageMgr.getRegionCode()));



    }

    //Test 测试代码
    public Subject<NikoQaRegisterLanguageAndCountry> getTestSubject() {
        // The subject is a BehaviorSubject, so a new subscriber first gets the latest registration
        // and then every later one.
        return mTestSubject;
    }

    /**
     * Records roomID before trying, so the next login subscribes it again even if this attempt
     * fails. On failure it polls every two seconds on the IO scheduler until a call succeeds. If
     * another loop is already alive, no loop starts and this room waits for the next login.
     */
    @SuppressLint("RxSubscribeOnError")
    public void subscribe(final long roomID) {
        mRoomId = roomID;
        if (!mMessageSender.subRoomMessage(roomID)) {
            LogManager.d(TAG, "订阅系统消息失败");
            if (mSubscribeMessageDisposable == null)
                mSubscribeMessageDisposable = Observable.interval(2, TimeUnit.SECONDS, Schedulers.io()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mMessageSender.subRoomMessage(roomID)) {
                            disposeSubscribeMessage();
                        }
                    }
                });
        } else {
            LogManager.d(TAG, "订阅系统消息成功");
        }
    }

    /**
     * Same retry pattern as subscribe, but no value is saved, so this language is not subscribed
     * again on the next login.
     */
    @SuppressLint("RxSubscribeOnError")
    public void subscribeLang(final String languageId) {
        if (!mMessageSender.subLangMessage(languageId)) {
            if (mSubscribeMessageDisposable == null)
                mSubscribeMessageDisposable = Observable.interval(2, TimeUnit.SECONDS, Schedulers.io()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mMessageSender.subLangMessage(languageId)) {
                            disposeSubscribeMessage();
                        }
                    }
                });
        }
    }

    /**
     * Same retry pattern for a country channel, sharing the one retry disposable.
     */
    @SuppressLint("RxSubscribeOnError")
    public void subscribeCountry(final String country) {
        if (!mMessageSender.subCountryMessage(country)) {
            if (mSubscribeMessageDisposable == null)
                mSubscribeMessageDisposable = Observable.interval(2, TimeUnit.SECONDS, Schedulers.io()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mMessageSender.subCountryMessage(country)) {
                            disposeSubscribeMessage();
                        }
                    }
                });
        }
    }

    /**
     * Same retry pattern for the combined country and language channel.
     */
    @SuppressLint("RxSubscribeOnError")
    public void subCountryAndLanguageMessage(final String country, final String languageId) {
        if (!mMessageSender.subCountryAndLanguageMessage(country, languageId)) {
            if (mSubscribeMessageDisposable == null)
                mSubscribeMessageDisposable = Observable.interval(2, TimeUnit.SECONDS, Schedulers.io()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mMessageSender.subCountryAndLanguageMessage(country, languageId)) {
                            disposeSubscribeMessage();
                        }
                    }
                });
        }
    }

    /**
     * Each unsubscribe method first disposes the pending retry loop. That loop may belong to any
     * of the four subscribe methods, since they share one field.
     */
    public void unSubCountryAndLanguageMessage(final String country, final String languageId) {
        disposeSubscribeMessage();
        mMessageSender.unSubCountryAndLanguageMessage(country,languageId);
    }


    public void unSubscribeCountry(String country) {
        disposeSubscribeMessage();
        mMessageSender.unSubCountryMessage(country);
    }

    public void unSubscribeLang(String languageId) {
        disposeSubscribeMessage();
        mMessageSender.unSubLangMessage(languageId);
    }

    /**
     * Nulls the field after disposing it, so the next failed subscription can start a new loop.
     */
    private void disposeSubscribeMessage() {
        if (mSubscribeMessageDisposable != null && !mSubscribeMessageDisposable.isDisposed()) {
            mSubscribeMessageDisposable.dispose();
            mSubscribeMessageDisposable = null;
        }
    }

    /**
     * Resets mRoomId to 0 so later logins no longer subscribe this room.
     */
    public void unSubscribe(final long roomId) {
        disposeSubscribeMessage();
        mMessageSender.unSubRoomMessage(roomId);
        mRoomId = 0;
    }

    /**
     * Runs when a TLoginRsp is posted on the event bus. The flag is set first, then subscriptions
     * and the heartbeat start. A sticky event is posted last, so subscribers that register later
     * still see that the login happened.
     */
    @Subscribe
    public void onLogin2WebsocketSuccess(final TLoginRsp rsp) {
        LogManager.d(TAG, "登录到websocket成功");
        mIsWebSocketLogged = true;

        RegisterLanguageAndCountry();
        mPushNoticeHeartbeat.start();

        EventBusManager.postSticky(new WebSocketLoggedEvent());
    }

    /**
     * Stores the start time that dataTrack measures from, then forwards the callback to every
     * listener in the factory's list.
     */
    @Override
    public void onInit() {
        mStartTimestamp = System.currentTimeMillis();
        List<WebSocketFactory.WebSocketConnectErrorListener> webSocketConnectErrorListenerList = WebSocketFactory.getInstance().getWebSocketConnectErrorListenerList();
        if (webSocketConnectErrorListenerList != null) {
            for(WebSocketFactory.WebSocketConnectErrorListener webSocketConnectErrorListener : webSocketConnectErrorListenerList) {
                webSocketConnectErrorListener.onInit();
            }
        }
    }


    /**
     * Reports result "0" with an empty error text, then forwards the callback to the factory's
     * listeners.
     */
    @Override
    public void onOpen() {
        dataTrack("0", "");

        List<WebSocketFactory.WebSocketConnectErrorListener> webSocketConnectErrorListenerList = WebSocketFactory.getInstance().getWebSocketConnectErrorListenerList();
        if (webSocketConnectErrorListenerList != null) {
            for (WebSocketFactory.WebSocketConnectErrorListener webSocketConnectErrorListener : webSocketConnectErrorListenerList) {
                webSocketConnectErrorListener.onOpen();
            }
        }
    }

    /**
     * Reports nothing. It re-arms mFirst so the next report counts as a connect and clears the
     * login flag.
     */
    @Override
    public void onClosed() {
        mFirst = true;
        mIsWebSocketLogged = false;

        List<WebSocketFactory.WebSocketConnectErrorListener> webSocketConnectErrorListenerList = WebSocketFactory.getInstance().getWebSocketConnectErrorListenerList();
        if (webSocketConnectErrorListenerList != null) {
            for (WebSocketFactory.WebSocketConnectErrorListener webSocketConnectErrorListener : webSocketConnectErrorListenerList) {
                webSocketConnectErrorListener.onClosed();
            }
        }

    }

    /**
     * The result code depends on the exception type: a timeout gives "1", an unknown host gives
     * "2" and anything else gives "3". The error text is the exception's class name, so an
     * UnknownHostException is reported as ("2", "java.net.UnknownHostException"). The login flag
     * is cleared only after the listeners have run.
     */
    @Override
    public void onError(Throwable throwable) {
        KLog.info("WebSocket连接失败:" + throwable.getMessage());
        String error = "";
        if (throwable != null) {
            error = throwable.getClass().getName();
        }
        if (throwable instanceof SocketTimeoutException) {
            dataTrack("1", error);
        } else if (throwable instanceof UnknownHostException) {
            dataTrack("2", error);
        } else {
            dataTrack("3", error);
        }
        List<WebSocketFactory.WebSocketConnectErrorListener> webSocketConnectErrorListenerList = WebSocketFactory.getInstance().getWebSocketConnectErrorListenerList();
        if (webSocketConnectErrorListenerList != null) {
            for (WebSocketFactory.WebSocketConnectErrorListener webSocketConnectErrorListener : webSocketConnectErrorListenerList) {
                webSocketConnectErrorListener.onError(throwable);
            }

        }
        mIsWebSocketLogged = false;

    }

    /**
     * The duration runs from onInit to now. The user id is sent as 0 when no user is logged in.
     * Example: onInit at time T and onOpen at T+350 ms give reportConnect with duration 350 and
     * result "0". A later error before any close or connect goes to reportReconnect, since mFirst
     * is then false.
     */
    private void dataTrack(String result, String errorMsg) {
        long duration = (System.currentTimeMillis() - mStartTimestamp);

        NiMoWebSocketStatusCollector message =  NikoMonitorManager.getInstance().getNiMoWebSocketStatusCollector();
        if (mFirst) {
            message.reportConnect(
                duration,
                    mIp,
                    WebSocketFactory.getInstance().getPort(URL),
                String.valueOf(LivingRoomManager.getInstance().getRoomId()),
                String.valueOf(UserMgr.getInstance().isLogged() ? UserMgr.getInstance().getUserUdbId() : 0L),
                result, errorMsg);
        } else {
            message.reportReconnect(
                    duration,
                    mIp,
                    WebSocketFactory.getInstance().getPort(URL),
                    String.valueOf(LivingRoomManager.getInstance().getRoomId()),
                    String.valueOf(UserMgr.getInstance().isLogged() ? UserMgr.getInstance().getUserUdbId() : 0L),
                    result, errorMsg);
        }

        mFirst = false;
        LogManager.d(TAG, "mFirst:" + mFirst + ",result:" + result + ",ip:" + mIp + ",port:" + WebSocketFactory.getInstance().getPort(URL) + ",time:" + (System.currentTimeMillis() - mStartTimestamp));
    }
}
