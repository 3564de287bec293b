/*
 * Runs one-time app startup work in two phases. The first phase runs synchronously on the caller's
 * thread: the SDK check, feedback setup and optional Rx assembly tracking. The second phase is
 * posted to a background thread through ThreadUtils.runBg. That phase resolves the user's country,
 * starts the country-rank subscription, triggers auto login, loads gift and resource data, fetches
 * remote configs and logs two device identifiers. A static flag turns repeated init calls into
 * no-ops, so the sequence runs once per process, driven by whichever caller reaches it first.
 */
package com.dallevex.niko.homepage;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.dallevex.mobile.experiment.ExperimentManager;
import com.dallevex.mtp.feedback.FeedbackManager;
import com.dallevex.mtp.feedback.api.FeedbackInitCallback;
import com.dallevex.mtp.feedback.api.FeedbackInitInfo;
import com.dallevex.niko.CommonUtils;
import com.dallevex.niko.HySdkInit;
import com.dallevex.niko.broadcast.activity.AnchorOnlineConfig;
import com.dallevex.niko.common.utils.NikoDynamicConfigShareHelper;
import com.dallevex.niko.homepage.data.NikoCountryRankModel;
import com.dallevex.niko.homepage.util.RegionHelper;
import com.dallevex.niko.homepage.util.ScoreUtils;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.GiftEffectResourceMgr;
import com.dallevex.niko.livingroom.manager.resouces.NikoLivingRoomBurstResourceManager;
import com.dallevex.niko.livingroom.manager.resouces.NikoResourceManager;
import com.dallevex.niko.login.api.ILoginComponent;
import com.dallevex.niko.realcert.NikoRealCertificationModel;
import com.dallevex.niko.usersystem.login.model.INikoLoginService;
import com.dallevex.niko.utils.RxJava2DebugUtil;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.ThreadUtils;

public class UIInitUtil {

    private static final String TAG = "UIInitUtil";

    /**
     * The flag is set before any work starts, so a second init call returns at once even if the
     * first is still running or threw partway through.
     */
    private static boolean sInited;

    public static void init(@NonNull Application app) {
        if (sInited) {
            return;
        }
        sInited = true;
        // UI线程
        initUI(app);

        // The background phase is posted only after initUI returns, so the SDK check and feedback
        // setup are done before doInitBg begins. init does not wait for the background work to
        // finish.
        initBg(app);
    }

    private static void initUI(@NonNull Application app) {
        KLog.debug("HySdkInit", "HySdkInit.check in UIInitUtil");
        HySdkInit.check(app, !NikoEnv.isOfficial());
        initFeedback();
        if (RxJava2DebugUtil.isEnabled()) {
            RxJava2Debug.enableRxJava2AssemblyTracking();
        }
    }

    private static void initFeedback() {
        // The callback gives the feedback manager getters instead of fixed values. Because getUid
        // queries the login module each time it is called, it reports the user logged in at that
        // moment rather than at init. isInter always returns true.
        FeedbackManager.getInstance().init(new FeedbackInitCallback() {
            @Override
            public FeedbackInitInfo getInitInfo() {
                return CommonUtils.getInitInfo();
            }

            @Override
            public String getDeviceId() {
                return CommonViewUtil.getDeviceId(CommonApplication.getContext());
            }

            @Override
            public long getUid() {
                return ServiceCenter.getService(ILoginComponent.class).getLoginModule().getUid();
            }

            @Override
            public boolean isInter() {
                return true;
            }
        });
        // Experiment data is pushed once here and again on each experiment change through the
        // listener below. The listener ignores its string argument and re-reads the whole
        // experiment map.
        FeedbackManager.getInstance().addExperimentData(ExperimentManager.getInstance().getExperimentMap());
        ExperimentManager.getInstance().setExperimentChange(new ExperimentManager.ExperimentChange() {
            @Override
            public void onChange(String s) {
                FeedbackManager.getInstance().addExperimentData(ExperimentManager.getInstance().getExperimentMap());
            }
        });
    }

    private static void initBg(@NonNull final Context appContext) {
        ThreadUtils.runBg(new Runnable() {
            @Override
            public void run() {
                doInitBg(appContext);
            }
        });
    }

    /**
     * The steps run one after another on the background thread. First the country code request and
     * rank subscription, then auto login, gift and resource loading, anchor and score config, and
     * the dynamic config fetch. Finally getInstance is called only to create the real-cert
     * singleton. Whether each call blocks depends on the callee.
     */
    private static void doInitBg(@NonNull Context context) {
        RegionHelper.getRegionHelper().requestUserCountryCode();
        NikoCountryRankModel.getInstance().subscribeCountryRank();

        KLog.info(TAG, "Login_ start auto login");
        ServiceCenter.getService(INikoLoginService.class).autoLogin();
        KLog.info(TAG, "Login_ end auto login");

        initGiftData();

        AnchorOnlineConfig.init();
        initScoreConfig();
        NikoDynamicConfigShareHelper.getInstance().fetch();

        NikoRealCertificationModel.getInstance();

        // The array can hold nulls, in which case the log line reads "null,null" or has one null
        // half.
        String mInfo[] = getTestDeviceInfo(context);
        KLog.info(TAG, mInfo[0] + "," + mInfo[1]);
    }

    private static void initGiftData() {
        GiftDataMgr.getInstance().requestData();
        GiftEffectResourceMgr.getInstance().init();
        NikoResourceManager.getInstance().initResource();
        NikoLivingRoomBurstResourceManager.getInstance().queryLiveRoomBonusCartoon();
    }

    private static void initScoreConfig() {
        // The score config loads only when the user is flagged as new within 24 hours and nothing
        // has been uploaded yet; otherwise this does nothing.
        if (ScoreUtils.isNewUserIn24Hours() && !ScoreUtils.hasUpLoad()) {
            ScoreUtils.getInstance().loadScoreConfig();
        }
    }

    /**
     * Returns a two-slot array holding the device id, then the MAC address, from DeviceConfig. A
     * null context leaves both slots null, and any exception is swallowed. For example, if getMac
     * throws, slot 0 keeps the id and slot 1 stays null.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }
}
