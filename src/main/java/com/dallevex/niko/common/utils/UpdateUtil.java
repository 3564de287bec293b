package com.dallevex.niko.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import huya.com.libcommon.CommonApplication;

/** Opening other apps: whether an intent has an app to go to, and the app store page. */
public class UpdateUtil {

    public static boolean isIntentUsable(Intent intent) {
        PackageManager pm = CommonApplication.getContext().getPackageManager();
        return intent != null && intent.resolveActivity(pm) != null;
    }

    /** Opens the app's page in the store app, or in the browser when there is no store app. */
    public static void openGooglePlay(Activity activity, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        market.setPackage("com.android.vending");
        try {
            if (isIntentUsable(market)) {
                activity.startActivity(market);
                return;
            }
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        } catch (ActivityNotFoundException ignored) {
            // no browser either
        }
    }
}
