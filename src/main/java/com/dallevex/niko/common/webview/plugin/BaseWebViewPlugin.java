package com.dallevex.niko.common.webview.plugin;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** A part of the app's browser that sees the page's lifecycle and may take the urls it opens. */
public abstract class BaseWebViewPlugin {

    protected WeakReference<Activity> webBrowserActivity;
    protected WeakReference<WebPage> webpage;

    public void onCreate(Activity activity, WebPage page) {
        webBrowserActivity = new WeakReference<>(activity);
        webpage = new WeakReference<>(page);
    }

    public abstract void onWebViewCreate();

    /** true when the plugin has handled the url, so the web view doesn't load it. */
    public abstract boolean shouldOverrideUrlLoading(String url);

    public abstract void onWebViewPageStarted(String url);

    public abstract void onWebViewDestroy();
}
