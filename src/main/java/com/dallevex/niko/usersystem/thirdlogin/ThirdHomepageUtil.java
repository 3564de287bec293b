/*
 * Opens a social profile page: in the Facebook, Twitter or Instagram app when an intent for it can
 * be resolved, and otherwise in a browser at the matching web URL. Each public method builds an
 * app-targeted VIEW intent, checks it with UpdateUtil.isIntentUsable, and falls back to
 * jumpBrowser. jumpBrowser absorbs a missing browser by logging it.
 */
package com.dallevex.niko.usersystem.thirdlogin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.utils.UpdateUtil;

import huya.com.libcommon.utils.CommonViewUtil;

public class ThirdHomepageUtil {

    static final String TAG = "ThirdHomepageUtil";

    /**
     * Page id 为 https://www.facebook.com/ 之后的部分
     *
     * @param pageId facebook 主页ID
     */
    public static void jumpFacebookPage(Context context, String pageId) {
        String pageUrl = "https://www.facebook.com/" + pageId;
        String url;
        boolean facebookAppInstalled = CommonViewUtil.isAppInstalled("com.facebook.katana");
        if (facebookAppInstalled) {
            String FACEBOOK_URL_SCHEME = "fb://facewebmodal/f?href=";
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                if (packageInfo.versionCode >= 3002850) {
                    url = FACEBOOK_URL_SCHEME + pageUrl;
                } else { //older versions have a different schema
                    url =  "fb://page/" + pageId;
                }
            } catch (PackageManager.NameNotFoundException e) {
                url =  pageUrl;
                KLog.error(e.getMessage());
            }
        } else {
            url =  pageUrl;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // If the chosen URL cannot be resolved, the browser is given the web URL, never the fb:
        // scheme.
        if (UpdateUtil.isIntentUsable(intent)) {
            context.startActivity(intent);
        } else {
            ThirdHomepageUtil.jumpBrowser(context, Uri.parse(pageUrl));
        }
    }

    /**
     *
     * @param screenName Twitter 用户名 ，用于浏览器跳转
     * @param userId Twitter 用户ID
     */
    public static void jumpTwitterPage(Context context, String screenName, String userId) {
        // The app link uses the numeric userId. The browser fallback uses screenName, so both must
        // refer to the same account.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + userId));
        if (UpdateUtil.isIntentUsable(intent)) {
            context.startActivity(intent);
        } else {
            ThirdHomepageUtil.jumpBrowser(context,Uri.parse("https://twitter.com/" + screenName));
        }
    }

    /**
     *
     * @param userName Instagram 用户名
     */
    public static void jumpInstagramPage(Context context, String userName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://instagram.com/_u/" + userName));
        // Pins the intent to the Instagram app. When the app is absent, the fallback opens the
        // plain profile URL without the "_u/" segment.
        intent.setPackage("com.instagram.android");
        if (UpdateUtil.isIntentUsable(intent)) {
            context.startActivity(intent);
        } else {
            ThirdHomepageUtil.jumpBrowser(context, Uri.parse("http://instagram.com/" + userName));
        }
    }

    /**
     * A missing browser is only logged. The caller gets no signal that nothing opened.
     */
    private static void jumpBrowser(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            KLog.error(TAG, " jumpBrowser ",e);
        }
    }

}
