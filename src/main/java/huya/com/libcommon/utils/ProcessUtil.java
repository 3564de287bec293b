/*
 * Finds the current process's name and keeps it in a static field after the first lookup that
 * returns a name. isMainProcess uses that name to tell whether the code runs in the main process.
 */
package huya.com.libcommon.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ProcessUtil {

    private static String sProcessName;

    private ProcessUtil() {
    }

    public static String getProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        // From Android P the framework gives the name directly. Before that, or if it returns
        // null, the running processes are scanned for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sProcessName = Application.getProcessName();
        }
        if (sProcessName == null && context != null) {
            // With no context, no ActivityManager or no match, the name stays null and is looked
            // up again on the next call.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
            if (infos != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid) {
                        sProcessName = info.processName;
                        break;
                    }
                }
            }
        }
        return sProcessName;
    }

    /**
     * The main process carries the package name; other processes add ":name". An unknown name
     * counts as the main process.
     */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }
}
