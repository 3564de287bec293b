/*
 * Base class for native API objects that the bridge calls. It holds weak references to the
 * activity and page, registers itself with EventBusManager when built, and owns a
 * CompositeDisposable for subscriptions. onDestroy undoes all of this and nulls the references,
 * after which both check methods return false.
 */
package com.dallevex.niko.common.webview.plugin.JsBridge;

import android.app.Activity;

import com.dallevex.niko.common.webview.plugin.WebPage;

import huya.com.libcommon.eventbus.EventBusManager;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

public abstract class NikoAbsJsApi {

    protected WeakReference<Activity> webBrowserActivity;
    protected WeakReference<WebPage> webPage;
    protected final CompositeDisposable mCompositeDisposable;

    public NikoAbsJsApi(Activity browser, WebPage webPage) {
        this.webBrowserActivity = new WeakReference<>(browser);
        this.webPage = new WeakReference<>(webPage);
        EventBusManager.register(this);
        mCompositeDisposable = new CompositeDisposable();
    }

    public void onDestroy() {
        webBrowserActivity = null;
        webPage = null;
        EventBusManager.unregister(this);
        mCompositeDisposable.dispose();
    }


    protected boolean checkWebPage() {
        return webPage != null && webPage.get() != null;
    }

    /**
     * Requires a live activity that is neither finishing nor destroyed, because subclasses pass it
     * to flows that launch UI.
     */
    protected boolean checkWebBrowserActivity() {
        return webBrowserActivity != null
                && webBrowserActivity.get() != null && !webBrowserActivity.get().isFinishing()
                && !webBrowserActivity.get().isDestroyed();
    }

}
