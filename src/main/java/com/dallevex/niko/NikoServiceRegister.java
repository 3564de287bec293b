/*
 * Supplies the service center with a map from service interface names to implementation class
 * names. onCreate passes an instance to ServiceCenter.registerServices. The service center then
 * reports each class back through onRegisterSuccess or onRegisterFail.
 */
package com.dallevex.niko;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.framework.service.AbsServiceRegister;
import com.duowan.ark.util.KLog;

import java.util.HashMap;
import java.util.Map;

public class NikoServiceRegister extends AbsServiceRegister {

    private static String TAG = "NikoServiceRegister";

    /**
     * Each call to getServicesMap puts the same keys into this one instance and returns it.
     * Repeated calls overwrite the entries rather than adding duplicates.
     */
    Map<String, String> mServiceMap = new HashMap<>();

    @Override
    public Map<String, String> getServicesMap() {

        mServiceMap.put("huya.com.transmit.api.ITransmitService",
                "huya.com.transmit.TransmitService");
        mServiceMap.put("huya.com.report.uploadLog.IUploadLogModel",
                "huya.com.report.uploadLog.UploadLogModel");
        //hysignal
        mServiceMap.put("com.hysignal.out.IHysignalDynamicParamsModule",
                "com.hysignal.biz.HysignalDynamicParamsModule");
        mServiceMap.put("niko.dynamicconfig.api.IDynamicConfigModule", "huya.niko.opsimpl.DynamicConfigModule");

        mServiceMap.put("com.duowan.biz.api.ILiveLaunchModule",
                "com.duowan.biz.wup.LiveLaunchModule");
        //domain
        mServiceMap.put("com.dallevex.niko.im_base.api.IImComponent",
                "com.dallevex.niko.im_base.ImComponent");
        mServiceMap.put("com.dallevex.niko.login.api.ILoginModule",
                "com.dallevex.niko.login.impl.NikoLoginModule");
        mServiceMap.put("com.dallevex.niko.login.api.ILoginComponent",
                "com.dallevex.niko.login.impl.LoginComponent");

        mServiceMap.put("com.duowan.biz.api.IFunctionTranspotModule",
                "com.duowan.biz.wup.FunctionTransportModule");

        mServiceMap.put("com.duowan.ark.httpd.IHTTPDModule",
                "com.duowan.ark.httpd.HTTPDModule");
        mServiceMap.put("huya.com.biz.api.IApiStatManager", "com.dallevex.niko.report.monitor.ApiStatManager");
        mServiceMap.put("com.dallevex.niko.im_base.api.IRelation",
                "com.dallevex.niko.im_base.RelationService");
        mServiceMap.put("huya.com.biz.api.IMonitorCenter",
                "com.dallevex.niko.report.monitor.MonitorCenter");
        // The push watcher is served by the same implementation class as IImComponent.
        mServiceMap.put("huya.com.transmit.api.IPushWatcher",
                "com.dallevex.niko.im_base.ImComponent");
        // HySignal
        mServiceMap.put("com.hysignal.out.IHysignalDynamicModule",
                "com.hysignal.biz.HysignalDynamicModule");
        // initialize the biz login model
        mServiceMap.put("com.dallevex.niko.usersystem.login.model.INikoLoginService",
                "com.dallevex.niko.usersystem.login.model.impl.NikoLoginService");
        return mServiceMap;

    }

    @Override
    public Map<Class<?>, String> getTestServicesMap() {
        // No test services; every call returns a new, empty map.
        return new HashMap<>();
    }

    @Override
    public void onRegisterSuccess(Class<?> serviceClass) {
        KLog.debug(TAG, "onRegisterSuccess %s", serviceClass);
        // Every successful registration is also logged at error level through LogUtils, using only
        // the class name.
        LogUtils.e(TAG + ": " + serviceClass.getName());
    }

    @Override
    public void onRegisterFail(Class<?> serviceClass) {
        KLog.error(TAG, "onRegisterFail %s", serviceClass);
    }
}
