// Stand-in for the transport SDK's log manager (com.dallevex.mtp.logmgr.LogMgr): names the folder
// the SDK logger writes its files to.
package com.dallevex.mtp.logmgr;

import android.content.Context;

import com.dallevex.mtp.logwrapper.KLog;

public class LogMgr {
    public static void InitLog(Context context, String logDir) {
        KLog.setLogPath(logDir);
    }
}
