// Stand-in for the transport SDK's logger (com.dallevex.mtp.logwrapper.KLog): lines go to
// android.util.Log and, once LogMgr.InitLog has named a folder, are appended to a daily log file
// there (logs_yyyyMMdd.xlog), which the feedback and crash code collect.
package com.dallevex.mtp.logwrapper;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

public class KLog {
    public static boolean isStoreExist;
    public static int LOG_LEVEL = Log.INFO;
    public static boolean sLineNumEnabled;
    private static String sTag = "mtp";
    private static boolean sSysLog = true;
    private static int sWrapperCount;
    private static String sLogPath = "";

    public static void setTag(String tag) { sTag = tag; }
    public static void setSysLogEnabled(boolean enabled) { sSysLog = enabled; }
    public static void setWrapperCount(int count) { sWrapperCount = count; }

    public static synchronized void setLogPath(String path) {
        sLogPath = path == null ? "" : path;
        if (!sLogPath.isEmpty()) {
            new File(sLogPath).mkdirs();
        }
    }

    public static String getLogPath() {
        return sLogPath;
    }

    /** The newest log files, newest first, at most count of them. */
    public static List<File> getNewestLogFiles(int count) {
        File[] files = sLogPath.isEmpty() ? null : new File(sLogPath).listFiles((d, n) -> n.endsWith(".xlog"));
        List<File> list = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (int i = 0; i < files.length && i < count; i++) {
                list.add(files[i]);
            }
        }
        return list;
    }

    private static String format(String fmt, Object... args) {
        if (args == null || args.length == 0) return fmt;
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            return fmt + " " + Arrays.toString(args);
        }
    }

    private static synchronized void write(int level, String tag, String msg) {
        if (level < LOG_LEVEL) {
            return;
        }
        if (sSysLog) {
            Log.println(level, tag == null ? sTag : tag, msg);
        }
        if (sLogPath.isEmpty()) {
            return;
        }
        Date now = new Date();
        File file = new File(sLogPath, "logs_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
        try (Writer w = new FileWriter(file, true)) {
            w.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }

    public static void debug(String tag, String fmt, Object... args) { write(Log.DEBUG, tag, format(fmt, args)); }
    public static void info(String tag, String fmt, Object... args) { write(Log.INFO, tag, format(fmt, args)); }
    public static void warn(String tag, String fmt, Object... args) { write(Log.WARN, tag, format(fmt, args)); }
    public static void error(String tag, String fmt, Object... args) { write(Log.ERROR, tag, format(fmt, args)); }
}
