package com.dallevex.niko.usersystem.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

/**
 * Lets the customer service page close its screen ("appWebViewFinish" in the page's script).
 */
public class CustomerJavaScriptCloseInterface {
    private final WeakReference<Activity> mActivity;

    public CustomerJavaScriptCloseInterface(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public void finish() {
        Activity activity = mActivity.get();
        if (activity != null) {
            activity.runOnUiThread(activity::finish);
        }
    }
}
