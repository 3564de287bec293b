/*
 * Owns the monitoring setup as a lazily built singleton: the first getInstance configures and
 * initializes MonitorSDK, then creates each metric collector, which callers fetch through the
 * getters. One UserId object is shared between the SDK's user info provider and the login event
 * handlers. The provider refreshes uid, token and UA from UserMgr on every call, the handlers
 * overwrite uid and token when login events arrive, and setSGuid supplies the guid. The handlers
 * receive events only between startMonitor and stopMonitor.
 */
package huya.com.libcommon.monitor;

import android.os.Build;

import com.duowan.ark.ArkUtils;
import com.duowan.monitor.MonitorSDK;
import com.duowan.monitor.core.UserInfoProvider;
import com.duowan.monitor.jce.UserId;
import com.duowan.wup.AppLoginData;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.bean.AnonymityLoginEvent;
import huya.com.libcommon.eventbus.bean.LoginStateEvent;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.ChannelManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 统计监控入口类
 */
public class NikoMonitorManager {
    private static final String TAG = "NikoMonitorManager";

    /**
     * 统计 APPID
     */
    private static final String APPID = "YOUR_APP_ID";
    /**
     * 获取策略的 URL
     */
    private static final String CONFIG_URL = "https://config.example/";
    private static final String REPORTURL = "https://report.example";

    // 启动耗时统计
    private NikoAppLaunchCollector mNikoAppLaunchCollector;
    // 长连接状态统计
    private NiMoWebSocketStatusCollector mNiMoWebSocketStatusCollector;
    // 送礼统计
    private NikoSendGiftCollector mNikoSendGiftCollector;
    // 关注统计
    private NikoFollowCollector mNikoFollowCollector;
    // 获取直播间信息
    private NikoGetLivingRoomInfoCollector mNikoGetLivingRoomInfoCollector;
    // 开播统计
    private NikoStartLiveCollector mNikoStartLiveCollector;
    // 获取推流地址
    private NikoGetPushUrlCollector mNikoGetPushUrlCollector;
    // 获取定位数据
    private NikoGetLocationCollector mNikoGetLocationCollector;
    // 流拉取统计
    private NikoVideoPullPercentCollector mNikoVideoPullPercentCollector;
    // 视频质量统计
    private NikoVideoQualityCollector mNikoVideoQualityCollector;
    // 图片加载统计
    private NikoGlideLoadCollector mNikoGlideLoadCollector;
    // 点播视频统计
    private NikoVideoVodCollector mNikoVideoVodCollector;
    // 开播质量统计
    private NikoQualityBeginLiveCollector mNikoQualityBeginLiveCollector;
    // 异常上报
    private NikoErrorReporter mNikoErrorReporter;
    // 登录耗时统计
    private NikoLoginDurationCollector mNikoLoginDurationCollector;
    // 短信验证码统计
    private NikoSendSmsCollector mNikoSendSmsCollector;

    // 第三方登录
    private NikoThirdLoginCollector mNikoThirdLoginCollector;

    // 列表页统计
    private NikoListPageCollector mNikoListPageCollector;
    // 页面显示统计
    private NikoFragmentCollector mNikoFragmentCollector;

    /**
     * Set once under the class lock in getInstance and never cleared.
     */
    private static NikoMonitorManager sInstance;

    /**
     * The same object is returned to the SDK each time, so changes from the handlers or setSGuid
     * are visible to it until the provider next overwrites uid, token and UA.
     */
    private final UserId userId = new UserId();

    private NikoMonitorManager() {
        init();
    }

    /**
     * Locks on every call, not only the first; the first call runs init, so MonitorSDK is
     * initialized as a side effect of the first access.
     */
    public static NikoMonitorManager getInstance() {
        synchronized (NikoMonitorManager.class) {
            if (null == sInstance) {
                sInstance = new NikoMonitorManager();
            }
        }
        return sInstance;
    }

    /**
     * The SDK is initialized before any collector is built; every collector field is assigned
     * here, so the getters never return null.
     */
    private void init() {
        MonitorSDK.MonitorConfig config = new MonitorSDK.MonitorConfig(
                CommonApplication.getContext(),
                APPID,
                CONFIG_URL,
                REPORTURL,
                new UserInfoProvider() {
                    // Called by the SDK when it needs user identity; reads UserMgr fresh each time
                    // and builds the UA as "adr&" plus version, "&&" and channel, with the
                    // "adr_test&" prefix outside the official environment.
                    @Override
                    public UserId getUserId() {
                        // 设置 lUid, sToken, sHuYaUA
                        userId.setLUid(UserMgr.getInstance().getUserUdbId());
                        userId.setSToken(UserMgr.getInstance().getBizToken());
                        if (NikoEnv.isOfficial()) {
                            userId.setSHuYaUA("adr&" + CommonViewUtil.getScreenMasterVersionName() + "&&" + ChannelManager.getAppChannel());
                        } else {
                            userId.setSHuYaUA("adr_test&" + CommonViewUtil.getScreenMasterVersionName() + "&&" + ChannelManager.getAppChannel());
                        }
                        return userId;
                    }
                }
        );
        MonitorSDK.init(config);

        mNikoAppLaunchCollector = new NikoAppLaunchCollector();
        mNiMoWebSocketStatusCollector = new NiMoWebSocketStatusCollector();
        mNikoSendGiftCollector = new NikoSendGiftCollector();
        mNikoFollowCollector = new NikoFollowCollector();
        mNikoGetLivingRoomInfoCollector = new NikoGetLivingRoomInfoCollector();
        mNikoStartLiveCollector = new NikoStartLiveCollector();
        mNikoGetPushUrlCollector = new NikoGetPushUrlCollector();
        mNikoGetLocationCollector = new NikoGetLocationCollector();
        mNikoVideoPullPercentCollector = new NikoVideoPullPercentCollector();
        mNikoVideoQualityCollector = new NikoVideoQualityCollector();
        mNikoGlideLoadCollector = new NikoGlideLoadCollector();
        mNikoVideoVodCollector = new NikoVideoVodCollector();
        mNikoQualityBeginLiveCollector = new NikoQualityBeginLiveCollector();
        mNikoSendSmsCollector = new NikoSendSmsCollector();
        mNikoListPageCollector = new NikoListPageCollector();
        mNikoFragmentCollector = new NikoFragmentCollector();
        mNikoLoginDurationCollector = new NikoLoginDurationCollector();
        mNikoErrorReporter = new NikoErrorReporter();
        mNikoThirdLoginCollector = new NikoThirdLoginCollector();
    }

    /**
     * The guid is set only here; the provider leaves it unchanged, so it persists in every later
     * UserId the SDK reads.
     */
    public void setSGuid(String sGuid) {
        userId.setSGuid(sGuid);
    }

    /**
     * POSTING delivers on the thread that posted the event; a null event or null data is ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void initUserInfo(LoginStateEvent event) {
        LogManager.d(TAG, "initUserInfo");
        if (event != null) {
            UserInfoBean data = event.getData();
            if (data != null) {
                // Logs the uid held before it is replaced.
                LogManager.d("NikoMonitorManager", userId.getLUid() + "");
                userId.setLUid(data.udbUserId);
                userId.setSToken(data.bizToken);
                if (NikoEnv.isOfficial()) {
                    // This UA uses the OS API level and a fixed suffix, and lasts only until the
                    // provider's next call overwrites it.
                    userId.setSHuYaUA("adr&" + Build.VERSION.SDK_INT + "&&teee");
                } else {
                    userId.setSHuYaUA("adr_test&" + Build.VERSION.SDK_INT + "&&teee");
                }
            }
        }
    }

    /**
     * Sets uid and token only; the UA and guid keep their previous values.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void initAnonymityUserInfo(AnonymityLoginEvent event) {
        LogManager.d(TAG, "initAnonymityUserInfo");
        if (event != null) {
            AppLoginData data = event.getData();
            if (data != null) {
                userId.setLUid(data.uid);
                userId.setSToken(data.biztoken);
            }
        }
    }

    public void startMonitor() {
        EventBusManager.register(this);
        ArkUtils.register(this);
    }

    /**
     * Only unregisters; the SDK and the collectors stay initialized and usable.
     */
    public void stopMonitor() {
        EventBusManager.unregister(this);
        ArkUtils.unregister(this);
    }

    /**
     * Each getter returns the instance made in init, so all callers share one collector and its
     * state, such as the per-page maps of the list and fragment collectors.
     */
    public NikoAppLaunchCollector getNikoAppLaunchCollector() {
        return mNikoAppLaunchCollector;
    }

    public NiMoWebSocketStatusCollector getNiMoWebSocketStatusCollector() {
        return mNiMoWebSocketStatusCollector;
    }

    public NikoSendGiftCollector getNikoSendGiftCollector() {
        return mNikoSendGiftCollector;
    }

    public NikoFollowCollector getNikoFollowCollector() {
        return mNikoFollowCollector;
    }

    public NikoGetLivingRoomInfoCollector getNikoGetLivingRoomInfoCollector() {
        return mNikoGetLivingRoomInfoCollector;
    }

    public NikoStartLiveCollector getNikoStartLiveCollector() {
        return mNikoStartLiveCollector;
    }

    public NikoGetPushUrlCollector getNikoGetPushUrlCollector() {
        return mNikoGetPushUrlCollector;
    }

    public NikoGetLocationCollector getNikoGetLocationCollector() {
        return mNikoGetLocationCollector;
    }

    public NikoVideoPullPercentCollector getNikoVideoPullPercentCollector() {
        return mNikoVideoPullPercentCollector;
    }

    public NikoVideoQualityCollector getNikoVideoQualityCollector() {
        return mNikoVideoQualityCollector;
    }

    public NikoGlideLoadCollector getNikoGlideLoadCollector() {
        return mNikoGlideLoadCollector;
    }

    public NikoVideoVodCollector getNikoVideoVodCollector() {
        return mNikoVideoVodCollector;
    }

    public NikoQualityBeginLiveCollector getNikoQualityBeginLiveCollector() {
        return mNikoQualityBeginLiveCollector;
    }

    public NikoErrorReporter getNikoErrorReporter() {
        return mNikoErrorReporter;
    }

    public NikoLoginDurationCollector getNikoLoginDurationCollector() {
        return mNikoLoginDurationCollector;
    }

    public NikoSendSmsCollector getNikoSendSmsCollector() {
        return mNikoSendSmsCollector;
    }

    public NikoThirdLoginCollector getNikoThirdLoginCollector() {
        return mNikoThirdLoginCollector;
    }

    public NikoListPageCollector getNikoListPageCollector() {
        return mNikoListPageCollector;
    }

    public NikoFragmentCollector getNikoFragmentCollector() {
        return mNikoFragmentCollector;
    }
}
