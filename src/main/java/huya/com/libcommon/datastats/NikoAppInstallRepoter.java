/*
 * Checks each package name in PACKAGES through the PackageManager and sends one tracker event,
 * "app_install_list". Its values map every listed package to "1" if installed or "0" if not.
 */
package huya.com.libcommon.datastats;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports which of the sharing and social apps the app works with are installed.
 */
public class NikoAppInstallRepoter {

    static final String[] PACKAGES = {"com.facebook.katana", "com.whatsapp", "com.twitter.android",
            "jp.naver.line.android", "com.instagram.android", "com.facebook.orca"};

    private NikoAppInstallRepoter() {
    }

    public static void reportInstallApps(Context context) {
        PackageManager pm = context.getPackageManager();
        // A LinkedHashMap keeps the values in the same order as PACKAGES.
        Map<String, String> params = new LinkedHashMap<>();
        for (String pkg : PACKAGES) {
            boolean installed;
            try {
                // Only whether this throws NameNotFoundException matters; the returned package
                // info is not read.
                pm.getPackageInfo(pkg, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            params.put(pkg, installed ? "1" : "0");
        }
        NikoTrackerManager.getInstance().onEvent("app_install_list", params);
    }
}
