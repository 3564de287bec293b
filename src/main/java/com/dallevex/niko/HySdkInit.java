/*
 * Brings up the HTTP, network-signal and media layers once per process and plugs the app's own
 * services into MTPApi. check guards a single run of doInit, which starts the HTTP client, then
 * initHysignal, then the media SDK, and records the elapsed time. initHysignal builds a
 * HalConfigWrapper from login state, the locally saved dynamic config and app identifiers, creates
 * the shared MtpMarsTransporter, then pushes country code, experiment settings and app source into
 * the NS services. initMtp runs separately and installs the debugger, context and monitor adapters
 * on MTPApi.
 */
package com.dallevex.niko;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.apkfuns.logutils.LogUtils;
import com.duowan.HUYA.GetConfigRsp;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.helper.FileStorage;
import com.duowan.ark.http.HttpClient;
import com.duowan.ark.util.KLog;
import com.duowan.biz.wup.WupHelper;
import com.duowan.monitor.MonitorSDK;
import com.duowan.monitor.jce.Dimension;
import com.duowan.monitor.jce.Field;
import com.duowan.monitor.jce.MetricDetail;
import com.duowan.monitor.utility.MonitorThread;
import com.dallevex.data.MonitorReqData;
import com.dallevex.hysignal.core.Request;
import com.dallevex.hysignal.listener.HySignalGuidListener;
import com.dallevex.mtp.api.ContextApi;
import com.dallevex.mtp.api.DebugApi;
import com.dallevex.mtp.api.MTPApi;
import com.dallevex.mtp.api.MonitorApi;
import com.dallevex.mtp.data.transporter.param.HttpParams;
import com.dallevex.mtp.hyns.MtpMarsTransporter;
import com.dallevex.mtp.hyns.NS;
import com.dallevex.mtp.hyns.NSEasy;
import com.dallevex.mtp.hyns.api.NSPushControlApi;
import com.dallevex.mtp.hyns.api.NSUserInfoApi;
import com.dallevex.mtp.hyns.hysignal.HalConfigWrapper;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.hysignal.biz.HySignalPushManager;
import com.hysignal.out.IHysignalDynamicParamsModule;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.udb.UserMgr;
import huya.niko.opsimpl.DynamicConfigModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import niko.dynamicconfig.api.IDynamicConfigModule;
import niko.dynamicconfig.api.IExperimentResult;

import org.jetbrains.annotations.NotNull;

public class HySdkInit {

    /**
     * Set only after doInit returns, so an exception inside doInit leaves it false and a later
     * check runs the whole sequence again.
     */
    private static boolean sInited = false;
    public static final String TAG = "HySdkInit";

    private static MtpMarsTransporter sMtpMarsTransporter;


    public static void check(@NonNull Application application, boolean isChinaUserParams) {
        if (sInited) {
            return;
        }
        doInit(application, isChinaUserParams);
        sInited = true;
        CommonApplication.mIsInit=true;
    }

    private static void doInit(@NonNull Application application, boolean isChinaUserParams) {
        KLog.info(TAG, "doInit");
        // Wall-clock time around the three init calls is reported to the launch collector, e.g. a
        // start of 1000 and an end of 1250 record 250 ms.
        long startTime=System.currentTimeMillis();
        HttpClient.init(application, true);
        initHysignal(application, isChinaUserParams);
        MediaSDKWrapper.getInstance().init(application);
        long endTime=System.currentTimeMillis();
        NikoMonitorManager.getInstance().getNikoAppLaunchCollector().setHySdkTime(endTime-startTime);
        LogUtils.i("TestFuck doInit Hysignal");
    }

    private static void initHysignal(@NonNull Context context, boolean isChinaUserParams) {
        // Builds the config from current login and saved settings, then creates or reuses the
        // shared transporter; a transporter made by an earlier call keeps its earlier config.
        initMtpMarsTransporter(getHalConfigWrapper(context, isChinaUserParams), isChinaUserParams);
        UserMgr.getInstance().setCountryCode(UserRegionLanguageMgr.getRegionCode());

        // A null experiment result skips both the log line and the push-control update.
        IExperimentResult experimentResult = ServiceCenter.getService(IDynamicConfigModule.class).getExperiment();

        if (experimentResult != null) {
            com.dallevex.mtp.logwrapper.KLog.info("Hysignal", "initHysignal experimentResult = %s", experimentResult.getExperimentMapString());
            NS.get(NSPushControlApi.class).updateExperimentConfig(experimentResult.getMap());
        }
        HySignalPushManager.getInstance().init();
        NS.get(NSUserInfoApi.class).updateAppSrc(WupHelper.getAppSrc());
    }

    public static HalConfigWrapper getHalConfigWrapper(@NonNull Context context, boolean isChinaUserParams) {
        // The cache folder sits beside the storage root, e.g. a root of /sdcard/x/root with
        // package com.example.app gives /sdcard/x/com.example.app/HttpDnsCache.
        String cacheDir = FileStorage.getRootDir(FileStorage.Location.SDCard).getParentFile().getAbsolutePath() + "/" + context.getPackageName() + "/HttpDnsCache";
        NSUserInfoApi.NSUserInfo.Builder userInfoBuilder = new NSUserInfoApi.NSUserInfo.Builder();
        // User fields are filled only when local login data exists; with none, the builder is
        // built with nothing set.
        if (UserMgr.getInstance().getLocalLoginData() != null) {
            com.dallevex.mtp.logwrapper.KLog.debug(TAG, "uid = %s", UserMgr.getInstance().getLocalLoginData().uid);
            // Prefers the account id from UserMgr and falls back to the uid stored with the local
            // login data when that id is 0.
            if (UserMgr.getInstance().getUserUdbId() == 0) {
                userInfoBuilder.setUid(UserMgr.getInstance().getLocalLoginData().uid);
            } else {
                userInfoBuilder.setUid(UserMgr.getInstance().getUserUdbId());
            }
            // A token is attached only for a logged-in user, while token type and login flag are
            // set for any user with local login data.
            if (UserMgr.getInstance().isLogged()) {
                userInfoBuilder.setToken(UserMgr.getInstance().getUserInfo().bizToken);
            }
            userInfoBuilder.setTokenType(10);
            userInfoBuilder.setLogin(UserMgr.getInstance().isLogged());
        }

        IExperimentResult experimentResult = null;
        // Uses the config saved locally; when none is found, both the experiment map and the
        // dynamic config passed to the builder stay null.
        GetConfigRsp getConfigRsp = DynamicConfigModule.loadConfigFromLocal();
        Map<String, String> dybConfigMap = null;
        if (getConfigRsp != null) {
            experimentResult = new DynamicConfigModule.ExperimentResult(getConfigRsp.getMpExperiment());
            if (KLog.getLogLevel() == 3) {
                MTPApi.LOGGER.info(TAG, "getConfigRsp: " + getConfigRsp.getMpExperiment().toString());
            }
            dybConfigMap = getConfigRsp.getMpConfig();
        }

        return new HalConfigWrapper.Builder(context)
                .setCacheDir(cacheDir)
                .setAppSrc(WupHelper.getAppSrc())
                .setGuid(WupHelper.getGuid())
                .setUserInfo(userInfoBuilder.build())
                .setUa(WupHelper.getHuYaUA())
                .setSimpleConfig(isChinaUserParams, true)//设置是国内版还是海外版参数
                .setGuidListener(new HySignalGuidListener() {
                    @Override
                    public void onGuid(String guid) {
                        // The guid delivered to this listener is stored through WupHelper, apart
                        // from the guid passed to setGuid above.
                        WupHelper.setsNewGuid(guid);
                    }
                })
                .isNeedVerifyToken(false, true) //设置海外版不校验token
                .setDynamicConfig(dybConfigMap)
                .setExperimentConfig(experimentResult != null ? experimentResult.getMap() : null)
                .build();
    }

    @NotNull
    public static synchronized MtpMarsTransporter initMtpMarsTransporter(HalConfigWrapper halConfigWrapper, boolean isInChina) {
        // Synchronized and memoized: the first caller's config and isInChina decide the instance,
        // and later calls return it with their arguments unused.
        if (sMtpMarsTransporter != null) {
            return sMtpMarsTransporter;
        }
        sMtpMarsTransporter = new MtpMarsTransporter(halConfigWrapper, false);
        sMtpMarsTransporter.setOnReadRequestListener(new MtpMarsTransporter.OnReadRequestListener() {
            @Override
            public void onRead(HttpParams params, Request.Builder builder) {
                // For each request the CGI name is the lookup key into the dynamic params service,
                // and the channel, flow and frequency limits, network sensitivity and total
                // timeout it returns are copied onto the request builder.
                IHysignalDynamicParamsModule service = ServiceCenter.getService(IHysignalDynamicParamsModule.class);
                String key = params.getCgi();
                MTPApi.LOGGER.debug(TAG, "MtpMarsTransporter key: %s", String.valueOf(key));
                int channel = service.getChannelSelect(key);
                boolean isLimitFlow = service.getLimitFlow(key);
                boolean isLimitFrequency = service.getLimitFrequency(key);
                boolean isNetworkStatusSensitive = service.getNetworkStatusSensitive(key);
                int totalTimeout = service.totalTimeout(key);

                builder.channel(channel)
                        .limitFlow(isLimitFlow)
                        .limitFrequency(isLimitFrequency)
                        .networkStatusSensitive(isNetworkStatusSensitive)
                        .totalTimeout(totalTimeout);
            }
        });
        NSEasy.initNSSignal(halConfigWrapper, true, isInChina, sMtpMarsTransporter);
        return sMtpMarsTransporter;
    }


    public static void initMtp(Application application) {
        MTPApi.setDebugger(new DebugApi() {
            @Override
            public void crashIfDebug(boolean condition, String format, Object... args) {
                if (!NikoEnv.isOfficial()) { // Official 不 crash，其他所有环境下均 crash
                    // The message puts the condition value before the formatted text, e.g.
                    // condition false with format "id=%d" and argument 7 gives "(condition: false)
                    // id=7".
                    throw new RuntimeException("(condition: " + condition + ") " + String.format(format, args));
                }
            }

            @Override
            public void crashIfDebug(String format, Object... args) {
                if (!NikoEnv.isOfficial()) { // Official 不 crash，其他所有环境下均 crash
                    throw new RuntimeException(format);
                }
            }

            @Override
            public void crashIfDebug(Throwable e, String format, Object... args) {
                if (!NikoEnv.isOfficial()) { // Official 不 crash，其他所有环境下均 crash
                    // The original throwable is kept as the cause of the thrown exception.
                    throw new RuntimeException(String.format(format, args), e);
                }
            }
        });
        // Both accessors return the same Application object, which also serves as the application
        // context.
        MTPApi.setContextApi(new ContextApi() {

            @Override
            public Application getApplication() {
                return application;
            }

            @Override
            public Context getApplicationContext() {
                return application;
            }
        });

        // Both execute variants hand work to MonitorThread, the delayed one after delayMillis.
        MTPApi.setMonitorApi(new MonitorApi() {
            @Override
            public void execute(Runnable runnable) {
                MonitorThread.execute(runnable);
            }

            @Override
            public void executeDelayed(Runnable runnable, long delayMillis) {
                MonitorThread.postDelayed(runnable, delayMillis);
            }

            @Override
            public void request(MonitorReqData reqData) {
                // Copies each wrapper list into the monitor SDK's own types in order; extra log
                // entries reuse the Dimension name/value type, and names and values pass through
                // unchanged.
                List<Dimension> vDimension = new ArrayList<>();
                List<Field> vField = new ArrayList<>();
                List<Dimension> vExLog = new ArrayList<>();

                for (MonitorReqData.DimensionWrapper wrapper : reqData.vDimension) {
                    vDimension.add(new Dimension(wrapper.sName, wrapper.sValue));
                }
                for (MonitorReqData.FieldWrapper wrapper : reqData.vField) {
                    vField.add(new Field(wrapper.sName, wrapper.fValue));
                }
                for (MonitorReqData.DimensionWrapper wrapper : reqData.vExLog) {
                    vExLog.add(new Dimension(wrapper.sName, wrapper.sValue));
                }

                MonitorSDK.request(new MetricDetail(reqData.sMetricName, reqData.iTS, vDimension, vField, vExLog));
            }
        });
    }
}
