/*
 * Runs the app's start-up setup from one static entry point, init(Application). The database, the
 * region taken from the SIM country code and the gift combo display rules are set up directly on
 * the calling thread. Everything else is wrapped in one Runnable handed to
 * ThreadUtils.runOnOtherThread and runs in the order written there. That batch starts push,
 * download, balance, network and the Twitter, AppsFlyer and Facebook SDKs, registers a
 * background/foreground listener, reports install type and CPU ABIs to the tracker, and logs
 * Firebase events chosen by remote config flags. The only state kept across launches is the last
 * reported version code in shared preferences.
 */
package com.dallevex.niko;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.duowan.ark.ArkUtils;
import com.duowan.ark.app.BaseApp;
import com.duowan.ark.util.KLog;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dallevex.niko.broadcast.activity.NikoAnchorBeautySettingConfig;
import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.niko.common.push.manager.NikoMessagePushManager;
import com.dallevex.niko.common.utils.NikoBackFrontChangeHelper;
import com.dallevex.niko.dynamic.manager.NikoPostDynamicManager;
import com.dallevex.niko.livingroom.widget.normal_gift.GiftRuleConfig;
import com.dallevex.niko.payment.balance.BalanceUpdater;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.manager.MsgCenterNotifyManager;
import com.dallevex.niko.usersystem.model.impl.NikoSignContractModel;
import com.twitter.sdk.android.core.Twitter;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.AppsFlyerSdk;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.http.download.DownloadManager;
import huya.com.libcommon.http.udb.util.UdbConstant;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.AudioFocusUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ThreadUtils;
import huya.com.libcommon.utils.VersionUtil;
import huya.com.libdatabase.manager.DataBaseManager;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InitUtil {
    private static final String TAG = InitUtil.class.getName();
    /**
     * Preferences file and key that hold the version code last recorded by reportInstallState;
     * reading it with a default of 0 is how a first install is detected.
     */
    private static final String KEY_INSTALL_STATE = "install_state";
    private static final String KEY_LAST_VERSION = "last_version";

    /**
     * Must receive the Application, because several steps inside the Runnable keep using it after
     * this method has returned.
     */
    public static void init(final Application application) {
        DataBaseManager.init(application, false);
        UserRegionLanguageMgr.loadRegionFromSimCountryCode();
        // Registered before the Runnable is handed off, so the gift rules are already in
        // GiftRuleConfig when init returns.
        initComboConfig();
        ThreadUtils.runOnOtherThread(new Runnable() {
            @Override
            public void run() {
                NikoMessagePushManager.getInstance().initOfficialSwitchStateChange();
                VersionUtil.packageInfo(application);
                // 5 * 1024 * 1024 = 5,242,880, passed as the download bandwidth limit.
                DownloadManager.INSTANCE.setBandWidthLimit(5 * 1024 * 1024);
                BalanceUpdater.getInstance().init();
                NikoAnchorBeautySettingConfig.getInstance(application).init(application);
                listenBackgoundFrontChange();
                NetworkManager.init(application);
                NikoSignContractModel.getInstance();
                // Only schedules the work through ThreadUtils.runSlow, so the install event is not
                // necessarily sent before the steps that follow.
                reportInstallState();
                reportCpuABI();
                catchRxJavaUnCatchException();
                MsgCenterNotifyManager.getInstance();
                NikoPostDynamicManager.getInstance().clearSavedDynamicInfo();
                initTwitter(application);
                initAppFlyer(application);
                initFacebookSDK(application);
                CrashGetUtil.updateExtraInfo(application);
                CrashGetUtil.setUserLogList();
                GoogleLocationMgr.instance().init();
                predictFirebaseRemoteConfig();
            }
        });
    }

    /**
     * Installs a global RxJava error handler only when NikoEnv.isOfficial() is true; there, errors
     * are logged through KLog instead of following RxJava's default handling. In other
     * environments RxJava keeps its default behavior, so such errors still surface.
     */
    private static void catchRxJavaUnCatchException() {
        if (!NikoEnv.isOfficial()) {
            return;
        }
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.error(TAG, throwable);
            }
        });
    }

    /**
     * Classifies this launch by comparing the stored version code with the current one. For
     * example, stored 0 and current 120 gives "newly install" and stores 120. Another launch at
     * 120 leaves the map null and writes nothing. An update to 121 gives "overlay install" and
     * stores 121. A lower current version also leaves the map null and keeps the higher stored
     * value.
     */
    private static void reportInstallState() {
        ThreadUtils.runSlow(new Runnable() {
            @Override
            public void run() {
                int lastVersion = SharedPreferenceManager.ReadIntPreferences(KEY_INSTALL_STATE, KEY_LAST_VERSION, 0);
                int versionCode = CommonUtil.getVersionCode();
                Map<String, String> map = null;
                if (lastVersion == 0) {
                    map = new HashMap<>();
                    map.put("type", "newly install");
                } else {
                    if (versionCode > lastVersion) {
                        map = new HashMap<>();
                        map.put("type", "overlay install");
                    }
                }
                // The stored version only advances when an install type was detected, so a plain
                // relaunch never rewrites the preference.
                if (null != map) {
                    SharedPreferenceManager.WriteIntPreferences(KEY_INSTALL_STATE, KEY_LAST_VERSION, versionCode);
                }
                // Sent on every run; when neither case matched, the map passed here is null.
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_NEW_INSTALL, map);

                // The device-id event is sent on every run, whether or not an install was
                // detected.
                NikoTrackerManager.getInstance().onEvent(EventEnum.DEVICE_ID, "value", CommonUtil.getAndroidId(CommonApplication.getContext()), "adId", CommonUtil.getAdvertisingID(CommonApplication.getContext()), "from", "new_install");
            }
        });

    }

    /**
     * Builds one space-separated ABI string and reports it as the "cpu" field of MACHINE_CPU.
     * Before Lollipop it uses the primary and secondary ABI, giving for example
     * "armeabi-v7a(armeabi) ". From Lollipop on it lists every supported ABI in the order the
     * platform gives, for example "arm64-v8a armeabi-v7a armeabi ". Both forms end with a trailing
     * space.
     */
    private static void reportCpuABI() {
        StringBuilder sb = new StringBuilder();
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            sb.append(android.os.Build.CPU_ABI + "(" + android.os.Build.CPU_ABI2 + ") ");
        } else {
            for (String item : android.os.Build.SUPPORTED_ABIS) {
                sb.append(item).append(" ");
            }
        }
        Map<String, String> cpuMap = new HashMap();
        cpuMap.put("cpu", sb.toString());
        NikoTrackerManager.getInstance().onEvent(EventEnum.MACHINE_CPU, cpuMap);
    }


    private static void listenBackgoundFrontChange() {
        // The listener stays registered for the life of the helper, since it is never unregistered
        // here.
        NikoBackFrontChangeHelper.getInstance().register(new NikoBackFrontChangeHelper.OnBackgroundStateChangeListener() {

            @Override
            public void onChanged(boolean isBackground) {
                // Only a callback with true requests audio focus and logs EVENT_OPEN_APP with
                // from=background.
                if (isBackground) {
                    AudioFocusUtil.requestAudioFocus();
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_OPEN_APP, "from", "background");
                }
                NiMoApplication.mBackGround = !isBackground;
                // Every change, in either direction, is broadcast on the ArkUtils bus as a
                // BaseApp.AppForeGround carrying the same flag.
                ArkUtils.send(new BaseApp.AppForeGround(isBackground));
            }
        });
    }


    private static void initTwitter(Application context) {
        Twitter.initialize(context);
    }

    private static void initAppFlyer(Application context) {
        AppsFlyerSdk.getInstance().init(context, null);
    }

    /**
     * The application id has to be set before sdkInitialize so that the SDK starts with it.
     * AppEventsLogger.activateApp then runs only after the SDK is initialized.
     */
    private static void initFacebookSDK(Application context) {
        FacebookSdk.setApplicationId(UdbConstant.FB_APP_ID);
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context);

        FacebookSdk.setIsDebugEnabled(false);
        // APP_EVENTS logging is added even though debug mode was just turned off.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    private static boolean initLeakCanary(Application application) {
        return true;
    }

    /**
     * Fills the static GiftRuleConfig tables. Each call takes a lower value, an upper value and
     * data for that range. The ranges in each table follow on from one another without gaps, and
     * each table's last row uses -1 as its upper value.
     */
    private static void initComboConfig() {
        // The third argument grows with the range: 500, 1000, 2000, 4000, 5000. Each Pair couples
        // a color array with a fraction. A row with n pairs uses fractions k/(n+1), for example
        // three pairs give 0.25, 0.5 and 0.75.
        GiftRuleConfig.addBackgroundRule(1, 9, 500, Pair.create(R.array.niko_bg_gift_black, 0f));
        GiftRuleConfig.addBackgroundRule(10, 49, 1000, Pair.create(R.array.niko_bg_gift_black2blue, 0.5f));
        GiftRuleConfig.addBackgroundRule(50, 99, 2000, Pair.create(R.array.niko_bg_gift_black2blue, 0.33333333f),
                Pair.create(R.array.niko_bg_gift_blue2yellow, 0.66666667f));
        GiftRuleConfig.addBackgroundRule(100, 499, 4000, Pair.create(R.array.niko_bg_gift_black2blue, 0.25f),
                Pair.create(R.array.niko_bg_gift_blue2yellow, 0.5f),
                Pair.create(R.array.niko_bg_gift_yellow2red, 0.75f)
        );
        GiftRuleConfig.addBackgroundRule(500, -1, 5000, Pair.create(R.array.niko_bg_gift_black2blue, 0.2f),
                Pair.create(R.array.niko_bg_gift_blue2yellow, 0.4f),
                Pair.create(R.array.niko_bg_gift_yellow2red, 0.6f),
                Pair.create(R.array.niko_bg_gift_red2purple, 0.8f)
        );

        // Parallel table keyed by the same ranges as the background rules above, with values
        // running from 3000 to 7000 in steps of 1000.
        GiftRuleConfig.addRemainRule(1, 9, 3000);
        GiftRuleConfig.addRemainRule(10, 49, 4000);
        GiftRuleConfig.addRemainRule(50, 99, 5000);
        GiftRuleConfig.addRemainRule(100, 499, 6000);
        GiftRuleConfig.addRemainRule(500, -1, 7000);

        // These ranges start at 10, not at 1 like the other tables, so values 1 to 9 fall under no
        // combo background rule.
        GiftRuleConfig.addComboBackgroundRule(10, 19, R.array.niko_bg_combo_rank1);
        GiftRuleConfig.addComboBackgroundRule(20, 49, R.array.niko_bg_combo_rank2);
        GiftRuleConfig.addComboBackgroundRule(50, 89, R.array.niko_bg_combo_rank3);
        GiftRuleConfig.addComboBackgroundRule(90, -1, R.array.niko_bg_combo_rank4);

        // Each entry pairs a combo icon with ten digit drawables listed so that each array
        // position matches the digit in the drawable's name. Reordering an array would break that
        // match.
        GiftRuleConfig.addComboResRule(1, 9,
                R.drawable.ic_combo_white,
                new int[]{
                        R.drawable.ic_number_white_0,
                        R.drawable.ic_number_white_1,
                        R.drawable.ic_number_white_2,
                        R.drawable.ic_number_white_3,
                        R.drawable.ic_number_white_4,
                        R.drawable.ic_number_white_5,
                        R.drawable.ic_number_white_6,
                        R.drawable.ic_number_white_7,
                        R.drawable.ic_number_white_8,
                        R.drawable.ic_number_white_9
                });
        GiftRuleConfig.addComboResRule(10, 19,
                R.drawable.ic_combo_green,
                new int[]{
                        R.drawable.ic_number_green_0,
                        R.drawable.ic_number_green_1,
                        R.drawable.ic_number_green_2,
                        R.drawable.ic_number_green_3,
                        R.drawable.ic_number_green_4,
                        R.drawable.ic_number_green_5,
                        R.drawable.ic_number_green_6,
                        R.drawable.ic_number_green_7,
                        R.drawable.ic_number_green_8,
                        R.drawable.ic_number_green_9
                });
        GiftRuleConfig.addComboResRule(20, 49,
                R.drawable.ic_combo_yellow,
                new int[]{
                        R.drawable.ic_number_yellow_0,
                        R.drawable.ic_number_yellow_1,
                        R.drawable.ic_number_yellow_2,
                        R.drawable.ic_number_yellow_3,
                        R.drawable.ic_number_yellow_4,
                        R.drawable.ic_number_yellow_5,
                        R.drawable.ic_number_yellow_6,
                        R.drawable.ic_number_yellow_7,
                        R.drawable.ic_number_yellow_8,
                        R.drawable.ic_number_yellow_9
                });
        GiftRuleConfig.addComboResRule(50, 89,
                R.drawable.ic_combo_pink,
                new int[]{
                        R.drawable.ic_number_pink_0,
                        R.drawable.ic_number_pink_1,
                        R.drawable.ic_number_pink_2,
                        R.drawable.ic_number_pink_3,
                        R.drawable.ic_number_pink_4,
                        R.drawable.ic_number_pink_5,
                        R.drawable.ic_number_pink_6,
                        R.drawable.ic_number_pink_7,
                        R.drawable.ic_number_pink_8,
                        R.drawable.ic_number_pink_9
                });
        GiftRuleConfig.addComboResRule(90, -1,
                R.drawable.ic_combo_purple,
                new int[]{
                        R.drawable.ic_number_purple_0,
                        R.drawable.ic_number_purple_1,
                        R.drawable.ic_number_purple_2,
                        R.drawable.ic_number_purple_3,
                        R.drawable.ic_number_purple_4,
                        R.drawable.ic_number_purple_5,
                        R.drawable.ic_number_purple_6,
                        R.drawable.ic_number_purple_7,
                        R.drawable.ic_number_purple_8,
                        R.drawable.ic_number_purple_9
                });

        // A single threshold of 10 with one ambilight drawable, not a range like the other calls.
        GiftRuleConfig.setComboAmbilightRule(10, R.drawable.niko_bg_combo_ambilight);
    }



    /**
     * Maps each remote config parameter name (key) to the Firebase Analytics event name (value) to
     * log when that parameter is true.
     */
    private static void predictFirebaseRemoteConfig() {

        final Map<String,String> mapRemoteConfig = new HashMap<>();

        mapRemoteConfig.put("Room","prediction_room");
        mapRemoteConfig.put("Giftsend","prediction_giftsend");
        mapRemoteConfig.put("Fastsend","prediction_fastsend");
        mapRemoteConfig.put("Watch","prediction_watch");
        mapRemoteConfig.put("Follow","prediction_follow");
        mapRemoteConfig.put("Spend","prediction_payer");
        mapRemoteConfig.put("Churn","prediction_churn");

        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // fetchAndActivate runs asynchronously; this callback fires on success and on failure
        // alike.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            KLog.info(TAG, "Firebase Remote Config fetch Successful");
                        } else {
                            KLog.info(TAG, "Firebase Remote Config fetch Failed");
                        }

                        //数据收集，不依赖于拉取的异常时间
                        Set<String> set = mapRemoteConfig.keySet();
                        // On failure, getBoolean reads the previously activated or default values.
                        // HashMap key order is unspecified, so the order of the logged events is
                        // not fixed.
                        for (String sRemote : set){
                            if (mFirebaseRemoteConfig.getBoolean(sRemote)){
                                FirebaseAnalyticsSdk.onEvent(mapRemoteConfig.get(sRemote));
                            }
                        }

                    }
                });

    }
}
