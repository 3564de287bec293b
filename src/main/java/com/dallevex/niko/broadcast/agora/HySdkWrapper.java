/*
 * Each method forwards to HYSDK.getInstance(); init, setUid and unInit then add one text line to
 * mLogList, while setGlobalListener adds none. This class only appends to the list, which lives as
 * long as the wrapper.
 */
package com.dallevex.niko.broadcast.agora;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dallevex.sdk.api.HYConstant;
import com.dallevex.sdk.api.HYLiveGlobalListenerAdapter;
import com.dallevex.sdk.api.HYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stream SDK (HYSDK) for MediaSDKWrapper, hands it the signed-in user, and keeps a line
 * for each of these steps, which crash reports attach (getLogList).
 */
class HySdkWrapper {
    /**
     * Passed to HYSDK.init and repeated in the init log line.
     */
    private static final int APP_ID = 66;

    private final List<String> mLogList = new ArrayList<>();

    void setGlobalListener(HYLiveGlobalListenerAdapter listener) {
        HYSDK.getInstance().setGlobalListener(listener);
    }

    void init(Context context) {
        HYConstant.SignalClientInfo clientInfo = new HYConstant.SignalClientInfo();
        clientInfo.appSrc = context.getPackageName();
        HYConstant.MonitorReportInfo reportInfo = new HYConstant.MonitorReportInfo();
        reportInfo.appName = context.getPackageName();
        // If the package manager cannot find this app's own package, the version is reported as an
        // empty string instead of stopping init.
        try {
            reportInfo.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            reportInfo.appVersion = "";
        }
        // SDK logs go to a hysdk folder under the app's private files directory, and the full path
        // is logged.
        String logPath = new File(context.getFilesDir(), "hysdk").getAbsolutePath();
        // The boolean result is not acted on, only recorded, so a false result is visible only in
        // the log list.
        boolean res = HYSDK.getInstance().init(context, APP_ID, logPath, clientInfo, reportInfo);
        mLogList.add("HYSDK init appId:" + APP_ID + " logPath:" + logPath + " result:" + res);
    }

    void setUid(long uid) {
        // Only the uid is supplied; the second user-info argument is an empty string.
        HYSDK.getInstance().setUserInfo(uid, "");
        mLogList.add("HYSDK setUid:" + uid);
    }

    /**
     * Returns the live list, not a copy, so later steps show up in it and changes made by the
     * caller reach this wrapper.
     */
    List<String> getLogList() {
        return mLogList;
    }

    void unInit() {
        HYSDK.getInstance().unInit();
        mLogList.add("HYSDK unInit");
    }
}
