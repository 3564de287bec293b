/*
 * Watches the activity lifecycle so it can read the clipboard when the home screen starts and
 * whenever the app later returns to the foreground. If the text holds a code between two dollar
 * signs, it opens a campaign web page. init registers the lifecycle callback, onActivityStarted
 * decides when to check, handleClipboard reads the first clip item, and parserClipData matches the
 * code and launches the page, after which the clipboard is cleared. The started-activity count and
 * the home flag are state shared between the callbacks.
 */
package com.dallevex.niko.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;

import huya.com.libcommon.utils.Singleton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ClipboardMonitorHelper {

    /**
     * Builds the single instance lazily; the Void parameter is unused, which is why getInstance
     * passes null.
     */
    private final static Singleton<ClipboardMonitorHelper, Void> sInstance = new Singleton<ClipboardMonitorHelper, Void>() {
        @Override
        protected ClipboardMonitorHelper newInstance(Void param) {
            return new ClipboardMonitorHelper();
        }
    };

    private static final String TAG = ClipboardMonitorHelper.class.getName();

    public static ClipboardMonitorHelper getInstance() {
        return sInstance.getInstance(null);
    }

    /**
     * Started minus stopped activities. Inside the app the next activity starts before the
     * previous one stops, so the count goes from 0 to 1 only when the app comes back from the
     * background.
     */
    private volatile int mActivityCount = 0;
    private boolean isStartHomeActivity = false;
    private final Application.ActivityLifecycleCallbacks mLifecycleCallback =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    mActivityCount++;
                    if (activity instanceof NikoHomeActivity) {
                        isStartHomeActivity = true;
                        handleClipboard(activity);
                    } else if (isStartHomeActivity && mActivityCount == 1) {
                        handleClipboard(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    mActivityCount--;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };

    private ClipboardMonitorHelper() {
    }

    public void init(Application application) {
        mActivityCount = 0;
        // Unregistering first keeps a repeated init from registering the callback twice and
        // counting each start double.
        application.unregisterActivityLifecycleCallbacks(mLifecycleCallback);
        application.registerActivityLifecycleCallbacks(mLifecycleCallback);
    }

    private void handleClipboard(Activity activity) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String clipboard = null;
        try {
            // A missing clip, item or text throws here and leaves clipboard null, so nothing is
            // parsed.
            clipboard = cmb.getPrimaryClip().getItemAt(0).getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(clipboard)) {
            // The clipboard is cleared only after a page was opened, so the same code isn't acted
            // on again at the next foreground check.
            if (parserClipData(activity, clipboard)) {
                //清空剪切板
                cmb.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        }
    }

    /**
     * 解析剪切板数据是否是约定格式
     * @param clipData 剪切板数据
     */
    private boolean parserClipData(Context context, String clipData) {
        KLog.info(TAG, "parserClipData clipData =%s", clipData);
        // Only the first match counts. For "hi $ab_12$ x" the code is "ab_12"; "$$" does not match,
        // as the code must not be empty. Since \w allows only letters, digits and underscore, the
        // code goes into the URL unencoded.
        String regExpTag = "\\$\\w+\\$";
        Pattern pat = Pattern.compile(regExpTag);
        Matcher matcher = pat.matcher(clipData);
        boolean isGoActivity = false;
        if (matcher.find()) {
            String campaignCode = matcher.group().replace("$", "");
            // The base URL comes from the shared library constant, and the code is appended as the
            // only query parameter.
            String url = huya.com.libcommon.utils.Constant.ACTIVITY_URL + "?code=" + campaignCode;
            KLog.info(TAG, "url = %s", url);
            WebBrowserActivity.launch(context, url, null);
            isGoActivity = true;
        }
        return isGoActivity;
    }
}
