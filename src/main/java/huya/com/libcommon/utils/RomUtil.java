/*
 * Detects which vendor Android ROM the device runs and reads vendor version strings, using either
 * Build fields or system properties fetched by running getprop through getSystemProperty. One
 * check keeps its answer in two static fields; the other checks recompute on each call.
 */
package huya.com.libcommon.utils;

import android.os.Build;
import android.text.TextUtils;

import huya.com.libcommon.log.LogManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * RomUtil
 */

public class RomUtil {
    private static final String TAG = "RomUtil";

    private static final int READ_BIT_1024 = 1024;

    private RomUtil() {
    }

    public static String getSystemProperty(String prop) {
        BufferedReader bufferedReader = null;
        try {
            String line;
            // Runs getprop as a child process and reads only the first line of its output;
            // readLine yields null when the process prints nothing, and any exception also ends
            // with null.
            Process p = Runtime.getRuntime().exec("getprop " + prop);
            bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()), READ_BIT_1024);
            line = bufferedReader.readLine();
            bufferedReader.close();
            return line;
        } catch (IOException exp) {
            LogManager.e(TAG, "Unable to read sysprop " + prop, exp);
        } catch (Exception exp) {
            LogManager.e(TAG, exp.getStackTrace().toString());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException exp2) {
                    LogManager.e(TAG, "Exception while closing InputStream", exp2.getStackTrace().toString());
                }
            }
        }
        return null;
    }

    //华为
    public static boolean checkIsHuaweiRom() {
        return Build.MANUFACTURER.contains("huawei");
    }

    //小米
    private static final String MiUiPropertyKey = "ro.miui.ui.version.name";

    //是否已经作过检查了
    private static boolean mHasCheckIsMiUiRom = false;
    //是否是小米的ROM
    private static boolean mIsMiUiRom = false;

    /**
     * 检测是否为MIUI ROM
     */
    public static boolean checkIsMiUiRom() {
        // The first call spawns a getprop process; afterwards the flag makes every call return the
        // stored answer, so a property change during the process lifetime is not seen.
        if (mHasCheckIsMiUiRom) {
            return mIsMiUiRom;
        }
        mIsMiUiRom = !TextUtils.isEmpty(RomUtil.getSystemProperty(MiUiPropertyKey));
        mHasCheckIsMiUiRom = true;
        return mIsMiUiRom;
    }

    //魅族
    public static boolean checkIsMeizuRom() {
        String meizuFlymeOSFlag = Build.DISPLAY;
        if (TextUtils.isEmpty(meizuFlymeOSFlag)) {
            return false;
        }
        // The lowercased comparison also matches spellings of that word with capital letters,
        // which the first, case-sensitive test misses.
        return meizuFlymeOSFlag.contains("flyme") || meizuFlymeOSFlag.toLowerCase().contains("flyme");
    }

    public static String getFlymeInfo() {
        return Build.DISPLAY;
    }

    //360
    public static boolean checkIs360Rom() {
        return Build.MANUFACTURER.contains("qiku");
    }

    //vivo
    public static boolean checkIsVivoRom() {
        return !TextUtils.isEmpty(RomUtil.getSystemProperty("ro.vivo.os.version"));
    }

    //OPPO
    public static boolean checkIsOppoRom() {
        return Build.MANUFACTURER.contains("oppo");
    }

    public static boolean isXiaoMINotRunConfigurationChanged() {
        // True only when the model matches and the parsed version is exactly 8; an unreadable
        // version gives -1, so the result is false.
        return (("MI MAX".equals(Build.MODEL)) || (Build.MODEL.contains("MI NOTE"))) && getMiuiVersion() == 8;
    }

    public static int getMiuiVersion() {
        String version = RomUtil.getSystemProperty(MiUiPropertyKey);
        if (version != null) {
            try {
                // Drops the first character before parsing, so a value such as "V8" gives 8; a
                // non-numeric remainder is logged and falls through to -1.
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                LogManager.e(TAG, "get miui version code error, version : " + version + " e: " + e);
            }
        }
        return -1;
    }
    public static String getEmuiVersion(){
        String str = "";
        try {
            str = RomUtil.getSystemProperty("ro.build.version.emui");
            if(TextUtils.isEmpty(str))return null;
            // Keeps the text after the first underscore, e.g. "abc_4.1" gives "4.1"; with no
            // underscore indexOf returns -1, so the whole string is kept.
            str = str.substring(str.indexOf("_") + 1);
        } catch (Exception e) {
            LogManager.e(TAG, e.getMessage());
            // Any exception while reading or cutting replaces the result with the fixed "4.0"
            // instead of null.
            str="4.0";
        }

        return str;
    }

    public static boolean isOppoR9() {
        try {
            boolean res = false;
            // Non-matching manufacturers skip the model test and return false; the lowercase check
            // accepts the model token in either case.
            if (checkIsOppoRom()) {
                res = false;
                if (Build.MODEL.contains("r9") || Build.MODEL.toLowerCase().contains("r9")) {
                    res = true;
                }
            }
            return res;
        } catch (Exception e) {
            LogManager.e(TAG, e.getMessage());
            return false;
        }
    }
}
