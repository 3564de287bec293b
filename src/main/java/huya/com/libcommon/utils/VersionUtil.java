package huya.com.libcommon.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's version name and code, read once from the package.
 */
public class VersionUtil {

    private static volatile PackageInfo sPackageInfo;

    private VersionUtil() {
    }

    /** Reads the package info ahead, so later calls don't ask the package manager. */
    public static void packageInfo(Context context) {
        get(context);
    }

    private static PackageInfo get(Context context) {
        if (sPackageInfo == null && context != null) {
            try {
                sPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception ignored) {
            }
        }
        return sPackageInfo;
    }

    public static String getLocalName(Context context) {
        PackageInfo info = get(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = get(context);
        return info == null ? 0 : info.versionCode;
    }

    /** "2.3.1" as {2, 3, 1}; a part that isn't a number throws NumberFormatException. */
    public static int[] parseVersionName(String versionName) {
        String[] parts = versionName.trim().split("\\.");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }
}
