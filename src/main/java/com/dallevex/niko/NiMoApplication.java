/*
 * Bootstraps the app process as its Android Application class. attachBaseContext installs
 * multidex, starts the environment and crash helpers, records mAttachBaseContextTime and wraps
 * every Retrofit call factory in YomeHttpClient. onCreate first exits the process on unsupported
 * or incomplete installs. It then sets up logging, registers services from NikoServiceRegister,
 * reads the channel and launch type, and starts the transport SDKs. Main-process-only work
 * follows: GUID distribution, deep links and a background task that reports launch time against
 * the timestamp taken in attachBaseContext, so attachBaseContext must run before onCreate.
 */
package com.dallevex.niko;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.ArkValue;
import com.duowan.ark.app.BaseApp;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.helper.FileStorage;
import com.duowan.ark.module.NetworkModule;
import com.duowan.ark.module.NetworkReceiver;
import com.duowan.ark.util.Config;
import com.duowan.ark.util.KLog;
import com.duowan.biz.wup.KiwiWupFunction;
import com.duowan.biz.wup.WupHelper;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.dallevex.mtp.hyns.NS;
import com.dallevex.mtp.hyns.NSHttpProtocol;
import com.dallevex.mtp.hyns.NSTransporter;
import com.dallevex.mtp.logmgr.LogMgr;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.comment.CrashFeedbackManager;
import com.dallevex.niko.common.utils.ActStackUtils;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.homepage.DefferDeepLinkManager;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.hysignal.YomeHttpClient;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.Crash;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.http.manager.CallFactoryDelegate;
import huya.com.libcommon.http.manager.CallFactoryDelegateGenerator;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.ChannelManager;
import huya.com.libcommon.manager.NtpTimeManger;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CrashIgnoreUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.ProcessUtil;
import huya.com.libcommon.utils.ThreadUtils;
import huya.com.libcommon.view.ui.RxBaseActivity;
import huya.com.report.uploadLog.LogHelper;

import java.io.InputStream;
import java.lang.reflect.Method;

public class NiMoApplication extends CommonApplication {
    private static final String TAG = "NiMoApplication";

    /**
     * Set once in onCreate from ActStackUtils.getLaunchType. Compared with
     * ActStackUtils.LAUNCH_ACT to decide whether the SDK check runs immediately or is left to the
     * first RxBaseActivity.
     */
    public static int sLaunchType = 0;
    public static boolean mBackGround = true;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can be loaded by the rest of startup.
        MultiDex.install(this);
        NikoEnv.init(this);
        CrashGetUtil.init(this);
        // Baseline for the launch duration reported from onCreate's background task.
        mAttachBaseContextTime = System.currentTimeMillis();
        setupYomeHttpClient();
    }

    /**
     * 安装YomeHttpClient，包装okhttp client
     */
    private void setupYomeHttpClient() {
        // Set in attachBaseContext, so the generator is in place before onCreate creates any
        // Retrofit clients. Each generated delegate is a new YomeHttpClient that forwards to the
        // okhttp factory it is given.
        RetrofitManager.setCallFactoryDelegateGenerator(new CallFactoryDelegateGenerator() {
            @Override
            public CallFactoryDelegate generate(okhttp3.Call.Factory client) {
                CallFactoryDelegate httpClient = new YomeHttpClient();
                httpClient.delegate(client);
                return httpClient;
            }
        });
    }

    private void initLog() {
        LogUtils.getLogConfig()
                .configShowBorders(false);
    }

    /**
     * Returns false only if all five native libraries load in order. The first
     * UnsatisfiedLinkError stops loading and leaves the result true, e.g. a missing "marsxlog"
     * skips the last two loads.
     */
    private boolean isAppIncomplete() {
        boolean b = true;
        try {
            System.loadLibrary("stlport_shared");
            System.loadLibrary("hycrashreport");
            System.loadLibrary("marsxlog");

            System.loadLibrary("st_mobile");
            System.loadLibrary("stmobile_jni");
            b = false;
        } catch (UnsatisfiedLinkError error) {
        }

        return b;
    }

    /**
     * A true result tells onCreate to stop. Below Lollipop only the native-library probe runs. On
     * newer versions, Play Core's missing-splits check comes first: when it reports the app
     * disabled, this returns true without calling exit, while an exception from it exits. A null
     * Resources also exits.
     */
    private boolean checkAppIncomplete() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (isAppIncomplete()) {
                System.exit(0);
                return true;
            }
        } else {
            boolean result = false;
            try {
                result = MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits();
            } catch (Exception e) {
                System.exit(0);
                return true;
            }

            if (result)
                return true;

            if (isAppIncomplete()) {
                System.exit(0);
                return true;
            }
        }

        Resources resources = getResources();
        if (resources == null) {
            System.exit(0);
            return true;
        }

        return false;
    }
    @Override
    public void onCreate() {
        // Both guards run before super.onCreate, so an unsupported or broken install initializes
        // nothing else.
        if (checkKITKATX86()) {
            android.util.Log.i(TAG, "checkKITKATX86 return true");
            return;
        }

        if (checkAppIncomplete()) {
            android.util.Log.i(TAG, "checkAppIncomplete return true");
            return;
        }

        // Logging and the network receiver are set up before the service center, so service
        // registration callbacks can log.
        initKLog();

        ServiceCenter.instance().init();
        ServiceCenter.instance().openDependencyAnalyze();
        ServiceCenter.registerServices(new NikoServiceRegister());
        //获取渠道号并保存
        ChannelManager.initChannel(this);
        String channel = ChannelManager.getAppChannel();
        KLog.info(TAG, "AppChannel: " + channel);
        ArkValue.setChannelName(channel);

        // Computed before super.onCreate and before the main-process branch that depends on it.
        sLaunchType = ActStackUtils.getLaunchType(this);
        KLog.debug(TAG, "sLaunchType=" + sLaunchType);

        super.onCreate();

        Config.init(this, new Config.IConfig() {
            @Override
            public SharedPreferences getSpImpl(Context context, String name, boolean flag) {
                // The flag argument is ignored; every preference file is opened with mode 0
                // (MODE_PRIVATE).
                return getSharedPreferences(name, 0);
            }
        });

        // Test environment whenever the build is not official. The transporter itself is only
        // built when NS first asks for one.
        setupLazyTransporter(!NikoEnv.isOfficial());
        HySdkInit.initMtp(this);

        if (ProcessUtil.isMainProcess(this)) {
            // Only an activity launch runs the SDK check eagerly. Otherwise the initializer below
            // runs the same check when an RxBaseActivity performs its base init.
            if(sLaunchType == ActStackUtils.LAUNCH_ACT){
                KLog.debug("HySdkInit", "HySdkInit.check in NiMoApplication");
                HySdkInit.check(this, !NikoEnv.isOfficial());
                CrashGetUtil.setExperiment();
            }
            RxBaseActivity.setCommonInitializer(new RxBaseActivity.CommonInitializer() {
                                                    @Override
                                                    public void baseInit() {
                                                        HySdkInit.check(NiMoApplication.this, !NikoEnv.isOfficial());

                                                    }
                                                }
            );
            InitUtil.init(this);

            initLog();
            initFacebookDeepLink();
            KiwiWupFunction.init();
            LogHelper.sContext = this;
            // The GUID is read on the main thread and then handed to the crash reporter, tracker,
            // UDB and monitor, so all of them share one identifier.
            BaseApp.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    String guid = WupHelper.getGuid();
                    KLog.info("Yome sGuid: " + guid);

                    CrashGetUtil.setDeviceId(guid);
                    NikoTrackerManager.setSGuid(guid);
                    UdbUtil.setSGuid(guid);
                    //监控模块用户标识
                    NikoMonitorManager.getInstance().setSGuid(guid);
                }
            });
        }
        // Non-official builds log the debug-database address and wrap the previous default handler
        // in Crash.
        if (!NikoEnv.isOfficial()) {
            showDebugDBAddressLogToast(this);
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Crash(this, handler));
        }
        // Installed in every build, after the Crash handler above, so it is the process-wide
        // default when onCreate finishes.
        Thread.setDefaultUncaughtExceptionHandler(new CrashFeedbackManager.CrashHandler());

        CrashIgnoreUtil.ignoreSpecificCrash();

        if (ProcessUtil.isMainProcess(this)) {
            // Captured on this thread before scheduling, so the reported duration excludes the
            // delay before the background task starts.
            final long now = System.currentTimeMillis();

            ThreadUtils.runBg(new Runnable() {
                @Override
                public void run() {
                    NtpTimeManger.checkNtpTime();
                    NikoMonitorManager.getInstance()
                            .getNikoAppLaunchCollector()
                            .setAppTime(now - mAttachBaseContextTime);
                    reportOnCreateMethodUseTime(now);
                    printBuildInfo();
                }
            });
        }
    }


    /**
     * Exits when the device runs KitKat and either reports "x86" as CPU_ABI or has "Intel" in
     * /proc/cpuinfo. The cpuinfo probe only runs when the ABI check fails.
     */
    private boolean checkKITKATX86() {
        //4.4.x 的x86 设备直接退出
        if (Build.VERSION_CODES.KITKAT == Build.VERSION.SDK_INT &&
                (Build.CPU_ABI.equalsIgnoreCase("x86") || isIntel())) {
            System.exit(0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the output of cat /proc/cpuinfo in 1024-byte chunks and searches the accumulated text
     * for "Intel". Any exception, such as a failed process start, gives false.
     */
    private boolean isIntel() {
        try {
            String[] cmd = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder processBuilder = new ProcessBuilder(cmd);
            Process process = processBuilder.start();
            InputStream inputStream = process.getInputStream();
            byte[] bytes = new byte[1024];
            String cpuType = "";
            while (inputStream.read(bytes) != -1) {
                cpuType = cpuType + new String(bytes);
            }
            inputStream.close();
            return (cpuType.indexOf("Intel") > 0);
        } catch (Exception aE) {
            aE.printStackTrace();
            return false;
        }
    }


    /**
     * isTestEnv is captured, so every transporter the lazy factory builds uses the environment
     * chosen at startup.
     */
    private void setupLazyTransporter(final boolean isTestEnv) {
        NS.setLazyTransporter(new NS.LazyTransporter() {
            @Override
            public NSTransporter getTransporter(NSHttpProtocol protocol) {
                return HySdkInit.initMtpMarsTransporter(HySdkInit.getHalConfigWrapper(NiMoApplication.this, isTestEnv), isTestEnv);
            }
        });
    }

    private void registerNetworkStateReceiver() {
        try {
            // gContext is assigned before NetworkModule.init. A failure here is printed and
            // swallowed, so startup continues without the connectivity receiver.
            BaseApp.gContext = this;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(new NetworkReceiver(), filter);
            NetworkModule.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initKLog() {
        ArkValue.gContext = this;
        String pkgName = getPackageName();
        String[] vals = pkgName.split("\\.");
        // The tag is the last package segment, e.g. "com.dallevex.niko" gives "niko".
        ArkValue.gTag = vals[vals.length - 1];

        com.dallevex.mtp.logwrapper.KLog.isStoreExist = FileStorage.isStoreExist(FileStorage.Location.SDCard);

        // Logs go to a sibling of the SD-card root directory, e.g. ".../com.dallevex.niko/logs"
        // for this package.
        LogMgr.InitLog(this, FileStorage.getRootDir(FileStorage.Location.SDCard).getParentFile() + String.format("/%s/logs", getPackageName()));

        // Debug logging is on for non-official builds, or for any build whose isRelease flag is
        // false. Only then is LOG_LEVEL changed; otherwise it keeps its existing value.
        boolean debug = !NikoEnv.isOfficial() || !isRelease;
        com.dallevex.mtp.logwrapper.KLog.setTag(ArkValue.gTag);
        com.dallevex.mtp.logwrapper.KLog.setSysLogEnabled(true);
        if (debug)
            com.dallevex.mtp.logwrapper.KLog.LOG_LEVEL = 3;
        com.dallevex.mtp.logwrapper.KLog.setWrapperCount(2);
        KLog.isStoreExist = FileStorage.isStoreExist(FileStorage.Location.SDCard);

        // Called from initKLog, so the receiver is registered before ServiceCenter.init in
        // onCreate.
        registerNetworkStateReceiver();
        com.dallevex.mtp.logwrapper.KLog.sLineNumEnabled = true;
    }

    private void printBuildInfo() {
        KLog.info(TAG, "isOfficial = %b  logPath = %s", NikoEnv.isOfficial(), com.dallevex.mtp.logwrapper.KLog.getLogPath());
        KLog.info(TAG, String.format("flavor: %s \r\nbuild_type: %s \r\nchannel: %s \r\nversion_code: %s \r\nversion_name: %s \r\nandroidId: %s \r\ncountryCode: %s",
                "", "release", ChannelManager.getAppChannel(), 3318,
                "3.0.3", CommonUtil.getAndroidId(this), UserRegionLanguageMgr.getRegionCode()));
        // Below Lollipop this gives "CPU_ABI(CPU_ABI2) ". Otherwise it is each supported ABI
        // followed by a space, e.g. "arm64-v8a armeabi-v7a ".
        StringBuilder cpuAbis = new StringBuilder();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cpuAbis.append((new StringBuilder()).append(Build.CPU_ABI).append("(")
                    .append(Build.CPU_ABI2).append(") ").toString());
        } else {
            for (String string : Build.SUPPORTED_ABIS) {
                cpuAbis.append(string).append(" ");
            }
        }
        KLog.info(TAG, "Brand Model: " + Build.BRAND + " " + Build.MODEL + " CPU_ABIS: " + cpuAbis.toString() + " " + Build.VERSION.RELEASE + "_r" + Build.VERSION.SDK_INT);
    }

    /**
     * 通过反射 调用DebugDB的getAddressLog 来获取地址并打印到log中
     * com.amitshekhar.DebugDB 可能不存在，
     * 这里加try-catch
     */
    public static void showDebugDBAddressLogToast(Context context) {
        try {
            Class clazz = Class.forName("com.amitshekhar.DebugDB");
            Method method = clazz.getMethod("getAddressLog");
            // getAddressLog is static, so it is invoked with a null receiver. Any reflection
            // failure ends silently with nothing logged.
            String address = (String) method.invoke(null);
            LogUtils.i("Yome " + " Debug DB Open:" + address);
        } catch (Exception e) {
        }
    }

    private void reportOnCreateMethodUseTime(long now) {
        // Elapsed time from attachBaseContext to the start of onCreate's final block, e.g. attach
        // at 1000 and now at 1450 reports "450".
        long time = now - mAttachBaseContextTime;
        LogManager.i(TAG, "oncreate use time:" + time);
        NikoTrackerManager.getInstance().onEvent(EventEnum.HOME_AGE_SHOW_TIME, "application_oncreate_use_time", String.valueOf(time));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        //解初始化MediaSDK资源
        MediaSDKWrapper.getInstance().uninit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //系统语言更变后，恢复成app语言
        LanguageUtil.changeLanguage(LanguageUtil.getAppSettingLanguageLCID());
    }

    // initialize the Facebook Applinks
    private void initFacebookDeepLink(){
        // The deferred link arrives asynchronously. The destination is launched with
        // FLAG_ACTIVITY_NEW_TASK because it is started from the application context rather than
        // from an activity.
        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        DefferDeepLinkManager.getInstance().onDefferFacebook(appLinkData, new DefferDeepLinkManager.OnDeepLinkToDestPage() {
                            @Override
                            public void gotoDestPage(Uri uri) {
                                DeepLinkDispatcher.getInstance().launchUri(uri,NiMoApplication.this,null, Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        });
                    }
                }
        );
    }
    /**
     * 检测是否支持Google Play Services
     * SERVICE_MISSING           在这个 Android 设备上没有 Google Play Services
     * SERVICE_DISABLED          这台设备 Google Play Services 被停用
     * SERVICE_INVALID           Google Play Services 无效
     * CANCELED                  连接被取消
     *
     */
    public static boolean checkGooglePlayServicesAvailable(Context context) {
        // Only the four listed codes give false. Every other code, success included, returns true.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        switch (result) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.CANCELED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                KLog.error(TAG, "GooglePlayServices--fail");
                return false;
            default:
                KLog.info(TAG, "GooglePlayServices--sure");
                return true;
        }
    }
}
