/*
 * Hosts a WebView inside a fragment, loads the URL passed in its arguments, and routes WebView
 * events to a list of plugins and optional listeners. initViewsAndEvents creates the JS bridge and
 * deep link plugins, then tryInitWebView attaches either a WebView supplied through
 * setOtherWebView or a new ScrollWebView to mLayoutWeb, applies settings, installs the chrome and
 * view clients, syncs cookies and loads the URL. Link navigation is offered to each plugin in list
 * order, and popup windows are redirected into a new WebBrowserActivity. Later loads go through
 * resetUrlAndLoad or reLocateUrl, and onDestroy notifies the plugins and tears the WebView down.
 */
package com.dallevex.niko.common.webview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.webview.plugin.BaseWebViewPlugin;
import com.dallevex.niko.common.webview.plugin.DeepLinkPlugin;
import com.dallevex.niko.common.webview.plugin.JsBridge.JsBridgePlugin;
import com.dallevex.niko.common.webview.plugin.WebPage;
import com.dallevex.niko.homepage.PageDispatcher;
import com.dallevex.niko.libpayment.purchase.NikoIAPManager;
import com.dallevex.niko.usersystem.view.ScrollWebView;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.LoadingNoAutomaticManager;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.CookieUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebBrowserFragment extends BaseFragment implements WebPage {

    /**
     * Log tag used by the KLog calls here; it is public and not final, so other code can read or
     * reassign it.
     */
    public static String TAG = WebBrowserFragment.class.getSimpleName();

    /**
     * Attached in onCreateAnimation to each transition animation that loads; when null, animations
     * run without a listener.
     */
    private Animation.AnimationListener mAnimListener;

    @BindView(R.id.layout_web)
    FrameLayout mLayoutWeb;
    /**
     * Holds either the external view from setOtherWebView or a ScrollWebView built in
     * tryInitWebView; onDestroy can set it to null, so callers check for null before use.
     */
    private WebView mWebView;
    /**
     * The requested URL, not necessarily the page on screen; read from the arguments, replaced by
     * resetUrlAndLoad, and loaded again by onNetworkConnected.
     */
    private String mUrl;
    /**
     * Order matters: shouldOverrideUrlLoading asks the plugins in insertion order and stops at the
     * first that claims the URL, so the JS bridge plugin added first is asked before the deep link
     * plugin.
     */
    private ArrayList<BaseWebViewPlugin> mPlugins = new ArrayList<>();
    /**
     * Kept in its own field because cookie syncing reads its white-list host and white-list check
     * before each load; it is only set once initPlugins has run.
     */
    private JsBridgePlugin mJsBridgePlugin;
    /**
     * Negative means no alpha was requested; initWebViewSettings may replace it with an "alpha"
     * argument, and any value of zero or above selects the translucent background branch.
     */
    private float mAlpha = -1;
    private LoadingNoAutomaticManager mLoadingManager;
    @BindView(R.id.videoContainer)
    FrameLayout videoContainer;
    @BindView(R.id.web_container)
    FrameLayout mWebViewContainer;
    /**
     * Reused only if set before the views are initialised; tryInitWebView moves it out of any
     * other parent into mLayoutWeb.
     */
    private WebView mOtherWebView;

    /**
     * Only "url" is stored here; initViewsAndEvents reads it back, and initWebViewSettings also
     * looks for an optional "alpha" float in the same bundle.
     */
    public static WebBrowserFragment newInstance(String url) {
        WebBrowserFragment fragment = new WebBrowserFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.web_brower_content_fragment_layout;
    }

    /**
     * Takes effect only if called before initWebViewSettings runs, and an "alpha" argument
     * overrides it.
     */
    public WebBrowserFragment setAlpha(float alpha) {
        this.mAlpha = alpha;
        return this;
    }

    /**
     * Used only when mAlpha is negative and the color is non-zero, so zero keeps the WebView's own
     * background.
     */
    public WebBrowserFragment setBackground(int background) {
        this.mBackgroundColor = background;
        return this;
    }

    public void setOtherWebView(WebView mWebView) {
        mOtherWebView = mWebView;
    }

    private int mBackgroundColor;

    /**
     * Receives each page title reported through onReceivedTitle.
     */
    public static interface OnReceiveTitleListener {
        public void onReceiveTitle(String title);
    }

    /**
     * Notified when the page asks the WebView to close its window, through onCloseWindow.
     */
    public static interface OnCloseWindowListener {
        public void onCloseWindow();
    }

    private OnReceiveTitleListener mOnReceiveTitleListener;
    private OnCloseWindowListener mOnCloseWindowListener;
    /**
     * Saved by onShowCustomView so onHideCustomView can tell the WebView that the full-screen view
     * is gone.
     */
    private WebChromeClient.CustomViewCallback mCallBack;

    public void setOnCloseWindowListener(OnCloseWindowListener listener) {
        this.mOnCloseWindowListener = listener;
    }

    public void setOnReceiveTitleListener(OnReceiveTitleListener listener) {
        this.mOnReceiveTitleListener = listener;
    }


    /**
     * Maps a URL to the time its load started so onPageFinished can log the elapsed milliseconds;
     * loading the same URL again overwrites the earlier start time.
     */
    private final Map<String, Long> mPageFinishStatMap = new HashMap<>();

    @Override
    public String getCurrentUrl() {
        // Reports what the WebView shows, which can differ from mUrl after redirects or in-page
        // navigation; returns null when there is no WebView, unlike getUrl.
        if (mWebView != null) {
            return mWebView.getUrl();
        }
        return null;
    }


    @Override
    public void onShareMessage(String title, String content, String url, String prefix) {

    }

    @Override
    public void callJavaScript(String script) {
        // Empty scripts and calls made before the WebView exists or after it is destroyed are
        // dropped without notice.
        if(TextUtils.isEmpty(script) || mWebView == null){
            return;
        }
        KLog.info(TAG, script);
        // Runs the script by loading a javascript: URL, so "foo()" becomes "javascript:foo()".
        mWebView.loadUrl("javascript:" + script);
    }

    @Override
    public void addPlugin(BaseWebViewPlugin plugin) {
        mPlugins.add(plugin);
        // The plugin receives onCreate right away with the current activity and this page, so
        // plugins added later are initialised the same way as the built-in ones.
        plugin.onCreate(getActivity(), this);
    }

    private void initPlugins() {
        mJsBridgePlugin = new JsBridgePlugin();
        addPlugin(mJsBridgePlugin);
        addPlugin(new DeepLinkPlugin());
    }

    /**
     * Returns true when the back key was consumed by going back one page in the WebView history,
     * false when there is no history, so the caller handles the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null
                && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return false;
    }

    /**
     * The return value is the reverse of onKeyDown: false after navigating back inside the
     * WebView, true when there is no history to go back through.
     */
    @Override
    public boolean onBackPress() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return false;
        }
        return true;
    }

    @Override
    protected void initViewsAndEvents() {

        // A missing bundle or empty "url" only logs an error; setup still runs, but no page is
        // loaded until resetUrlAndLoad supplies one.
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString("url");
        }
        if (TextUtils.isEmpty(mUrl)) {
            KLog.error(TAG, " mUrl  is error");
        }

        // Plugins must exist before tryInitWebView, because its cookie sync calls mJsBridgePlugin.
        initPlugins();
        // onCreate
        for (BaseWebViewPlugin plugin : mPlugins) {
            plugin.onWebViewCreate();
        }

        KLog.info(mUrl);
        // Re-applies the app's chosen language; onDestroy does the same again after the WebView is
        // gone.
        LanguageUtil.changeLanguage(LanguageUtil.getAppSettingLanguageLCID());

        // Any failure while building or configuring the WebView is logged and shown as a toast
        // rather than crashing, leaving the fragment without a loaded page.
        try {
            tryInitWebView();
        } catch (Exception ex) {
            KLog.error(TAG, ex);
            ToastUtil.showShort("Init WebView Failed");
        }

        // The loading layout is shown here and hidden by onProgressChanged once progress reaches
        // 100, or shown again by resetUrlAndLoad.
        mLoadingManager = new LoadingNoAutomaticManager(mWebViewContainer);

        if (mLoadingManager.getLoadingLayout() != null) {
            mLoadingManager.getLoadingLayout().setBackgroundColor(getResources().getColor(R.color.color_f2190a1e));
        }
        mLoadingManager.showLayout(4, null);
    }


    private void tryInitWebView() {
        // 优先复用外部传入的WebView
        if (mOtherWebView != null) {
            // An external view takes priority over any WebView this fragment already holds.
            mWebView = mOtherWebView;
        }
        if (mWebView == null) {
            mWebView = new ScrollWebView(getContext());
        }

        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A view can have only one parent: a reused view in another ViewGroup is removed from it
        // first, one already in mLayoutWeb is left alone, and a view with no parent is simply
        // added.
        if (mWebView.getParent() instanceof ViewGroup) {
            if (mWebView.getParent() != mLayoutWeb) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mLayoutWeb.addView(mWebView);
            }
        } else {
            mLayoutWeb.addView(mWebView);
        }


        initWebViewSettings();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    mLoadingManager.hideLoadingView();
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                KLog.info(TAG, "onShowCustomView");
                // For full-screen video the WebView is hidden and the view supplied by the page is
                // shown in videoContainer until onHideCustomView reverses it.
                mWebView.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.addView(view);
                mCallBack = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                KLog.info(TAG, "onHideCustomView");
                // The callback is null if no custom view was shown, so the guard skips
                // notification in that case.
                if (mCallBack != null) {
                    mCallBack.onCustomViewHidden();
                }
                mWebView.setVisibility(View.VISIBLE);
                videoContainer.removeAllViews();
                videoContainer.setVisibility(View.GONE);
                super.onHideCustomView();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Called only because initWebViewSettings enables multiple windows. The new
                // WebView is never added to the layout: it is handed back through the
                // WebViewTransport in resultMsg, and its client turns each URL it is asked to load
                // into a new WebBrowserActivity launch, returning true so the temporary view does
                // not load it.
                KLog.info(LogManager.objectToString(resultMsg));
                WebView newWebView = new ScrollWebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        KLog.info(TAG, "shouldOverrideUrlLoading:" + url);
                        // 新窗口的链接交给新的浏览页面打开
                        new PageDispatcher.Builder()
                                .with(getContext())
                                .addStringParams("url", url)
                                .addStringParams("title", "")
                                .build()
                                .launch(WebBrowserActivity.class);
                        return true;

                    }

                    @TargetApi(Build.VERSION_CODES.N)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // On API 24 and later the request variant forwards to the string variant,
                        // so both paths launch the new page the same way.
                        return shouldOverrideUrlLoading(view, request.getUrl().toString());
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                KLog.info(TAG, "onCloseWindow");
                if (mOnCloseWindowListener != null) {
                    mOnCloseWindowListener.onCloseWindow();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                // The title goes to the listener first, then to the default handling.
                if (mOnReceiveTitleListener != null) {
                    mOnReceiveTitleListener.onReceiveTitle(title);
                }

                super.onReceivedTitle(view, title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                KLog.info(TAG, "onReceivedHttpError");
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                KLog.info(TAG, "onReceivedSslError");
                super.onReceivedSslError(view, handler, error);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Forwards to the string variant so that plugin checks run the same way on every
                // API level.
                Uri uri = request.getUrl();
                KLog.info(TAG, "uri = %s", uri);
                return shouldOverrideUrlLoading(view, uri.toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Empty URLs skip the plugins; otherwise the first plugin returning true stops the
                // loading, and if none does the default handling decides.
                if (!TextUtils.isEmpty(url)) {
                    KLog.info(TAG, "url = %s", url);
                    for (BaseWebViewPlugin plugin : mPlugins) {
                        if (plugin.shouldOverrideUrlLoading(url)) {
                            return true;
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The start time is recorded before the plugins are told the page started.
                mPageFinishStatMap.put(url, System.currentTimeMillis());

                for (BaseWebViewPlugin plugin : mPlugins) {
                    plugin.onWebViewPageStarted(url);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Null when no start was recorded under this exact URL, for example after a
                // redirect changed it, and then nothing is logged; a start at 1000 ms and a finish
                // at 1350 ms logs "Time:350ms".
                Long startTime = mPageFinishStatMap.get(url);
                if (startTime != null) {
                    String ms = "ms";
                    String info = "PageFinish Url:" + url + "\n"
                            + "Time:" + (System.currentTimeMillis() - startTime) + ms;
                    KLog.info(TAG, info);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                KLog.info(TAG, "onReceivedError");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                KLog.info(TAG, "onReceivedHttpAuthRequest");
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                KLog.info(TAG, "onReceivedLoginRequest");
                super.onReceivedLoginRequest(view, realm, account, args);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                KLog.info(TAG, "shouldInterceptRequest");
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                KLog.info(TAG, "onTooManyRedirects");
                super.onTooManyRedirects(view, cancelMsg, continueMsg);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                KLog.info(TAG, "onFormResubmission");
                super.onFormResubmission(view, dontResend, resend);
            }
        });
        // Cookie sync receives the bridge plugin's white-list host and whether mUrl is in the
        // white list, and runs before the load; an empty mUrl skips both.
        if (!TextUtils.isEmpty(mUrl)) {
            CookieUtil cookieUtil = new CookieUtil();
            cookieUtil.syncCookie(getContext(), mUrl, mJsBridgePlugin.getWhiteListHost(), mJsBridgePlugin.isInWhiteList(mUrl));
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * 得到当前的url
     */
    public String getUrl() {
        // Prefers the requested URL over the displayed one and returns "" rather than null when
        // neither exists.
        if(!TextUtils.isEmpty(mUrl)){
            return mUrl;
        }
        return mWebView != null ? mWebView.getUrl() : "";
    }

    /**
     * 判断和当前的Url是否一致，不一致就重新定位
     * @param locateUrl 要定位的url
     */
    public void reLocateUrl(String locateUrl) {
        if (TextUtils.isEmpty(mUrl) || !mUrl.contains(locateUrl)) {   //判断是否相同url
            resetUrlAndLoad(locateUrl);
        }
    }

    public void resetUrlAndLoad(String url) {
        // The URL is stored even when no WebView exists yet, so onNetworkConnected can still load
        // it later; the loading layout is shown again either way.
        this.mUrl = url;
        if (!TextUtils.isEmpty(mUrl) && mWebView != null) {
            CookieUtil cookieUtil = new CookieUtil();
            cookieUtil.syncCookie(getContext(), mUrl, mJsBridgePlugin.getWhiteListHost(), mJsBridgePlugin.isInWhiteList(mUrl));
            mWebView.loadUrl(url);
        }
        if (mLoadingManager != null) {
            mLoadingManager.showLayout(4, null);
        }
    }

    private void initWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and multiple windows are needed for the JS bridge and for onCreateWindow to
        // be called.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);// 可以用JavaScript操作本地存储
        webSettings.setDatabaseEnabled(true); // 可以用JavaScript操作本地数据库
        if (getContext() != null) {
            File file = getContext().getFilesDir();
            String cacheRoot = file.getAbsolutePath() + "App_WebView_Cache";
            webSettings.setDatabasePath(cacheRoot);
            webSettings.setAppCachePath(cacheRoot);
        }
        webSettings.setAppCacheEnabled(true);

        webSettings.setSupportZoom(false);
        // 设置WebView可以加载适配手机屏幕的页面，特别是设置定义页面大小来支持各种手机屏幕的时候，可以用这个来适配各种手机屏幕。如果不使用这个设定，加入有页面要加载一个width设置为400px的页面，在4.0以上的版本的手机中就会出现页面只显示了400px的宽度，很小很小的效果
        webSettings.setLoadWithOverviewMode(true);
        // 设置WebView可以加载带view-port的页面，具体可以查询 view-port 的作用
        webSettings.setUseWideViewPort(true);
        // 设置web缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 在UA后拼上版本号和版本名
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + ";versionCode-"
                + CommonViewUtil.getScreenMasterVersionCode()
                + ";yomelive"
                + "-" + CommonViewUtil.getScreenMasterVersionName());

        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);

        // 允许https和http混合内容（兼容模式，与浏览器一致，不加载http脚本等主动内容）
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // An "alpha" argument wins over setAlpha; passing mAlpha as the default keeps the setter's
        // value when the key is missing.
        mAlpha = getArguments() != null ? getArguments().getFloat("alpha", mAlpha) : mAlpha;
        if (mAlpha >= 0) {
            // With alpha 0.5 the fixed color is set and its drawable alpha becomes (int)(0.5 *
            // 255) = 127; alpha 0 sets color 0 instead, and alpha 1 gives 255.
            mWebView.setBackgroundColor(mAlpha > 0 ? 0xf2190a1e : 0);
            if (null != mWebView.getBackground()) {
                mWebView.getBackground().setAlpha((int) (mAlpha * 255));
            }

            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else if (mBackgroundColor != 0) {
            // Reached only when mAlpha is negative, so a background color set through
            // setBackground is applied only when no alpha was given.
            mWebView.setBackgroundColor(mBackgroundColor);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // onDestroy
            for (BaseWebViewPlugin plugin : mPlugins) {
                // Plugins are notified before the list is cleared, while the WebView still exists.
                plugin.onWebViewDestroy();
            }
            if(mPlugins != null){
                mPlugins.clear();
                if(mWebView != null){
                    // The clients are detached first so that no further callbacks reach this
                    // fragment, then the views are removed from the container before destroy is
                    // called.
                    mWebView.setWebViewClient(null);
                    mWebView.setWebChromeClient(null);
                    if(mWebViewContainer != null){
                        mWebViewContainer.removeAllViews();
                        mWebView.destroy();
                        mWebView = null;
                    }

                }
            }
        }catch (Exception ex){

        }
        super.onDestroy();
        // Runs after super.onDestroy, matching the language call made during initialisation.
        LanguageUtil.changeLanguage(LanguageUtil.getAppSettingLanguageLCID());
        LogUtils.d("WebBrowserFragment destory" + mUrl);
    }

    @Override
    protected void onFirstUserVisible() {

    }

    public WebBrowserFragment setAnimListener(Animation.AnimationListener listener) {
        this.mAnimListener = listener;
        return this;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Zero means no animation resource, which goes to the default; a missing resource is
        // logged and also falls through to the default.
        if (nextAnim != 0) {
            Animation anim = null;
            try {
                anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
                if (anim != null && mAnimListener != null) {
                    anim.setAnimationListener(mAnimListener);
                }
                return anim;
            } catch (Resources.NotFoundException e) {
                KLog.error(e.getMessage());
            }
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onNetworkConnected(int netType) {
        //如果刚开始没有网络，一直处于无网络的状态，需要重新加载
        if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
            // Reloads the requested URL rather than the current page, so in-page navigation made
            // before the connection dropped is replaced.
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the in-app purchase service chosen by the IAPType value,
        // after the default handling.
        NikoIAPManager.getInstance().getIAPService(NikoIAPManager.IAPType.HUAWEI).onActivityResult(requestCode, resultCode, data);
    }


}
