/*
 * Connects the app to the CrashReport crash reporter: init registers the app id and channel and
 * then turns on ANR detection with user-log upload, while the other static methods push the device
 * id, log file paths, experiment flags and version and user details into the reporter. Each method
 * forwards its data straight to CrashReport and keeps no state in this class.
 */
package com.dallevex.niko;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.duowan.ark.framework.service.ServiceCenter;
import com.dallevex.mtp.logwrapper.KLog;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.yy.sdk.crashreport.CrashReport;

import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.manager.ChannelManager;
import huya.com.libcommon.udb.UserMgr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import niko.dynamicconfig.api.IDynamicConfigModule;
import niko.dynamicconfig.api.IExperimentResult;

public class CrashGetUtil {

    public static void init(Application application) {
        CrashReport.init(application, NikoEnv.crashGetAppId(), ChannelManager.getAppChannel());
        startANRDetecting(application);
    }

    public static void setDeviceId(String deviceId) {
        CrashReport.setDeviceId(deviceId);
    }

    public static void setUserLogList() {
        // The callback builds a fresh list on each getUserLogs call, so it reflects the log files
        // present at that moment rather than at registration.
        CrashReport.setUserLogs(new CrashReport.UserLogs() {

            @Override
            public List<String> getUserLogs() {
                List<String> logList = new ArrayList<>();
                // Takes the two newest log files and skips null or deleted entries; a file whose
                // canonical path cannot be resolved is logged and left out instead of aborting the
                // whole list.
                for (File file : KLog.getNewestLogFiles(2)) {
                    if (file == null || !file.exists()) {
                        continue;
                    }
                    try {
                        logList.add(file.getCanonicalPath());
                    } catch (IOException e) {
                        Log.e("CrashGetUtil", e.getMessage());
                    }
                }
                logList.addAll(MediaSDKWrapper.getInstance().getLogList());
                return logList;
            }
        });
    }

    public static void setExperiment() {
        IExperimentResult result = ServiceCenter.getService(IDynamicConfigModule.class).getExperiment();
        if (result != null) {
            CrashReport.setExperiment(result.getMap());
        }
    }

    private static void startANRDetecting(Application application) {
        CrashReport.startANRDetecting(application);
        CrashReport.setANRUploadWithUserLog(true);
    }

    public static void updateExtraInfo(Application application) {
        // These defaults stay in place if the package lookup throws, so the map always carries
        // appVersion and appBuild keys.
        String appVersionName = "0.0.1";
        String appBuild = "1";
        PackageInfo pkgInfo;
        try {
            pkgInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            appVersionName = pkgInfo.versionName;
            appBuild = String.valueOf(pkgInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> extraInfo = new HashMap<>();
        long uid = UserMgr.getInstance().getUserUdbId();
        // A uid of 0 or below counts as no signed-in user and is left out of the map.
        if (uid > 0) {
            extraInfo.put("uid", String.valueOf(uid));
        }
        extraInfo.put("appVersion", appVersionName);
        extraInfo.put("appBuild", appBuild);
        // Brand and model are joined with one space, e.g. brand "acme" and model "X1" give "acme
        // X1".
        extraInfo.put("modelName", Build.BRAND + " " + Build.MODEL);
        CrashReport.setExtInfo(extraInfo);
    }

}
