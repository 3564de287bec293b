// Stand-in for the crash-reporting SDK (com.yy.sdk.crashreport.CrashReport), a reporting service
// that can't be had here: it keeps what the app tells it and, on an uncaught exception, writes a
// report with those details and the user's log file list to the log instead of uploading it.
package com.yy.sdk.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public interface UserLogs {
        List<String> getUserLogs();
    }

    private static String sAppId;
    private static String sChannel;
    private static String sDeviceId;
    private static UserLogs sUserLogs;
    private static boolean sAnrWithUserLog;
    private static final Map<String, String> sExperiment = new HashMap<>();
    private static final Map<String, String> sExtInfo = new HashMap<>();

    public static synchronized void init(Context context, String appId, String channel) {
        sAppId = appId;
        sChannel = channel;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            Log.e(TAG, report(e));
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        });
    }

    /** The report that would be sent for this throwable. */
    static synchronized String report(Throwable e) {
        StringBuilder sb = new StringBuilder("crash app=").append(sAppId).append(" channel=").append(sChannel)
                .append(" device=").append(sDeviceId).append(" ext=").append(sExtInfo)
                .append(" experiment=").append(sExperiment);
        if (sUserLogs != null) {
            sb.append(" logs=").append(sUserLogs.getUserLogs());
        }
        return sb.append('\n').append(Log.getStackTraceString(e)).toString();
    }

    public static void startANRDetecting(Context context) {
        Log.i(TAG, "ANR detecting on");
    }

    public static void setANRUploadWithUserLog(boolean withUserLog) {
        sAnrWithUserLog = withUserLog;
    }

    public static synchronized void setDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    public static synchronized void setUserLogs(UserLogs userLogs) {
        sUserLogs = userLogs;
    }

    public static synchronized void setExperiment(Map<String, String> experiment) {
        sExperiment.clear();
        if (experiment != null) {
            sExperiment.putAll(experiment);
        }
    }

    public static synchronized void setExtInfo(Map<String, String> extInfo) {
        sExtInfo.clear();
        if (extInfo != null) {
            sExtInfo.putAll(extInfo);
        }
    }
}
