/*
 * Shows a web page inside the app in a WebView that is built in code, and lets plugins, popup
 * windows and full-screen video work with that page. The launch helpers pack the URL, title and
 * flags into Intent extras, and handleIntent reads them back. initViewsAndEvents then sets up the
 * toolbar, builds and configures the WebView, syncs cookies and loads the URL. Plugins are added
 * in a fixed order and receive lifecycle calls. They can also take over any navigation. A popup
 * window opened by page script goes into one WebBrowserFragment in a separate container, so the
 * back key first closes that popup, then walks the WebView history, and only then finishes.
 */
package com.dallevex.niko.common.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.UrlUtil;
import com.dallevex.niko.common.webview.event.EventWebShareResult;
import com.dallevex.niko.common.webview.plugin.BaseWebViewPlugin;
import com.dallevex.niko.common.webview.plugin.DeepLinkPlugin;
import com.dallevex.niko.common.webview.plugin.JsBridge.JsBridgePlugin;
import com.dallevex.niko.common.webview.plugin.WebPage;
import com.dallevex.niko.homepage.PageDispatcher;
import com.dallevex.niko.libpayment.purchase.NikoIAPManager;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.widget.share.NikoShareTwitterDelegate;
import com.dallevex.niko.livingroom.widget.share.ShareDialogFragment;
import com.dallevex.niko.usersystem.model.NikoISignContractModel;
import com.dallevex.niko.usersystem.model.impl.NikoSignContractModel;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.CookieUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import io.reactivex.functions.Consumer;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements WebPage so that plugins can read the current URL and run script on the main WebView
 * through addPlugin, getCurrentUrl and callJavaScript.
 */
public class WebBrowserActivity extends BaseActivity implements View.OnClickListener, WebPage, NikoShareTwitterDelegate {

    private final static String TAG = "WebBrowserActivity";
    /**
     * These are the Intent extra keys read back in handleIntent. PARAMS_HEADER expects a
     * serializable HashMap of extra request headers, and none of the launch overloads here sets
     * it.
     */
    public static String PARAMS_URL = "url";
    public static String PARAMS_TITLE = "title";
    public static String PARAMS_HEADER = "header";
    public static String PARAMS_FROM = "from";
    public static String PARAMS_FLOAT_TOOLBAR = "floatToolBar";

    /**
     * This is the URL given at launch. It is reused for the cookie sync, the wallet check,
     * analyzeUrl and every reload, so reloads go back to it rather than to the page the user
     * navigated to.
     */
    private String mUrl;
    /**
     * Holds the main page title. It is restored into the toolbar whenever a popup window closes.
     */
    private String mTitle;
    private TextView mTvTitle;
    private boolean isFloatToolbar;

    private WebView mWebView;
    /**
     * Kept apart from mPlugins because the cookie sync needs its host whitelist and the hidden
     * debug copy needs its JS API.
     */
    private JsBridgePlugin mJsBridgePlugin;
    /**
     * When this is null, loadUrl uses the plain single-argument load; otherwise these headers go
     * with every load.
     */
    private HashMap<String, String> mHeader;
    /**
     * Order matters: the JS bridge plugin is added first and the deep-link plugin second.
     * shouldOverrideUrlLoading asks them in this order, and the first one that returns true wins.
     */
    private ArrayList<BaseWebViewPlugin> mPlugins = new ArrayList<>();
    /**
     * Maps a URL to the time its load started, so onPageFinished can log how long the load took. A
     * reload of the same URL overwrites the entry.
     */
    private final Map<String, Long> mPageFinishStatMap = new HashMap<>();
    private ImageView mTvToolBarRight;
    private ImageView mIvBack;
    /**
     * This field is non-null only while a script-opened popup window is shown, and handleBack
     * checks it first.
     */
    private WebBrowserFragment mWebFragment;
    private String mFrom;
    /**
     * Callback from onShowCustomView. onHideCustomView must call it so the page knows the
     * full-screen view is gone.
     */
    private WebChromeClient.CustomViewCallback mCallBack;
    @BindView(R.id.layout_web)
    FrameLayout mLayoutWeb;
    @BindView(R.id.layout_other_web_container)
    FrameLayout mLayoutOtherWeb;
    @BindView(R.id.web_container)
    FrameLayout mWebViewContainer;
    @BindView(R.id.vFloatToolbar)
    ViewGroup vFloatToolbar;
    @BindView(R.id.progress_loading)
    ProgressBar mProgressLoading;
    @BindView(R.id.videoContainer)
    FrameLayout videoContainer;

    @BindView(R.id.tv_sign_contract)
    TextView mTvSignContract;

    /**
     * Share data from the page, set by onShareMessage and read when the toolbar share icon is
     * tapped.
     */
    private String mShareTitle;
    private String mShareContent;
    private String mShareLink;
    private String mShareImageUrl;
    /**
     * Callback from the last Twitter share. onActivityResult drops the reference when any activity
     * result arrives.
     */
    private Consumer<Boolean> mPendingShareToTwitter;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, because starting
     * an activity from a non-activity context needs a new task.
     */
    public static void launch(Context context, String url, String title, boolean isFloatToolbar) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PARAMS_URL, url);
        bundle.putString(PARAMS_TITLE, title);
        bundle.putBoolean(PARAMS_FLOAT_TOOLBAR, isFloatToolbar);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the four-argument launch with the floating toolbar turned off.
     */
    public static void launch(Context context, String url, String title) {
        launch(context, url, title, false);
    }

    /**
     * Records where the page was opened from, which getFrom returns. No float-toolbar extra is
     * set, so handleIntent falls back to false.
     */
    public static void launch(Context context, String url, String title, String from) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PARAMS_URL, url);
        bundle.putString(PARAMS_TITLE, title);
        bundle.putString(PARAMS_FROM, from);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.web_brower_content_layout;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_share_toolbar;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onShareMessage(String shareTitle, String shareContent, String link, String imgUrl) {
        if (mTvToolBarRight == null) {
            return;
        }
        this.mShareTitle = shareTitle;
        this.mShareContent = shareContent;
        this.mShareLink = link;
        this.mShareImageUrl = imgUrl;
        mTvToolBarRight.setImageResource(R.drawable.niko_icon_web_share);
        mTvToolBarRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void shareToTwitter(String content, Uri imageUri, String desc, Consumer<Boolean> callback) {
        mPendingShareToTwitter = callback;
        ShareUtil.shareToTwitter(this, content, imageUri, desc, callback);
    }

    @Override
    public String getCurrentUrl() {
        if (mWebView != null) {
            return mWebView.getUrl();
        }
        return null;
    }

    @Override
    public void callJavaScript(String javaScript) {
        if (TextUtils.isEmpty(javaScript) || mWebView == null) {
            return;
        }
        KLog.info(TAG, javaScript);
        mWebView.loadUrl("javascript:" + javaScript);
    }

    @Override
    public void addPlugin(BaseWebViewPlugin plugin) {
        mPlugins.add(plugin);
        plugin.onCreate(this, this);
    }

    private void initPlugins() {
        mJsBridgePlugin = new JsBridgePlugin();
        addPlugin(mJsBridgePlugin);

        addPlugin(new DeepLinkPlugin());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        initPlugins();
        super.onCreate(savedInstanceState);

        // Immersive status bar mode is skipped on Meizu and MIUI ROMs.
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setImmersionMode(this, true);
        }

        for (BaseWebViewPlugin plugin : mPlugins) {
            plugin.onWebViewCreate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        if (mPendingShareToTwitter != null) {
            mPendingShareToTwitter = null;
        }
        ShareUtil.getFBShareCallbackManager().onActivityResult(requestCode, resultCode, data);

        //华为支付
        NikoIAPManager.getInstance().getIAPService(NikoIAPManager.IAPType.HUAWEI).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mUrl = bundle.getString(PARAMS_URL);
            mTitle = bundle.getString(PARAMS_TITLE);
            // Unchecked cast. The extra must be a HashMap of string pairs or be absent.
            mHeader = (HashMap<String, String>) bundle.getSerializable(PARAMS_HEADER);
            mFrom = bundle.getString(PARAMS_FROM);
            isFloatToolbar = bundle.getBoolean(PARAMS_FLOAT_TOOLBAR, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            handleBack();
        }
    }

    /**
     * Back order: close the popup, then go back in history, then finish. If the popup's
     * onBackPress returns false, the popup handled back itself and nothing else happens here.
     */
    private void handleBack() {
        if (mWebFragment != null) {
            if (mWebFragment.onBackPress()) {
                getSupportFragmentManager().beginTransaction().remove(mWebFragment).commitAllowingStateLoss();
                mWebFragment = null;
                mTvTitle.setText(mTitle);
            }
        } else {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                // 低版本系统上手动从历史记录刷新标题
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
                    if (mWebBackForwardList != null && mWebBackForwardList.getSize() > 0) {
                        WebHistoryItem mCurrentItem = mWebBackForwardList.getCurrentItem();
                        if (mCurrentItem != null) {
                            mTitle = mCurrentItem.getTitle();
                            mTvTitle.setText(mTitle);
                        }
                    }
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.web_container);
    }

    /**
     * Flips the requested orientation: portrait becomes landscape and anything else becomes
     * portrait. Because both entering and leaving full-screen video call it, the second call
     * undoes the first.
     */
    private void fullScreen() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void tryInitWebView() {
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mLayoutWeb.addView(mWebView);
        initWebViewSettings();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                LogManager.d("vivang", "onShowCustomView-call");
//  切换屏幕方向
                fullScreen();
                WebBrowserActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏

                mWebView.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.addView(view);
                mCallBack = callback;

                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                LogManager.d("vivang", "onHideCustomView-call");
//  退出全屏结束横屏
                fullScreen();

                WindowManager.LayoutParams params = WebBrowserActivity.this.getWindow().getAttributes();
                params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                WebBrowserActivity.this.getWindow().setAttributes(params);

                WebBrowserActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                if (mCallBack != null) {
                    mCallBack.onCustomViewHidden();
                }
                //退出横屏并结束全屏
                mWebView.setVisibility(View.VISIBLE);
                videoContainer.removeAllViews();
                videoContainer.setVisibility(View.GONE);


                super.onHideCustomView();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                KLog.debug(TAG, "onCreateWindow isDialog:" + isDialog + ",isUserGesture:" + isUserGesture);

                WebView newWebView = new WebView(view.getContext());
                createNewWindow(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressLoading.setProgress(newProgress);
                if (newProgress >= 100) {
                    mProgressLoading.setVisibility(View.GONE);
                    //对于新增的网络断开情况处理
                    if (!NetworkManager.isNetworkAvailable(WebBrowserActivity.this)) {
                        showNetError();
                    } else {
                        hideEmpty();
                        hideException();
                        hideLoading();
                        hideNetWorkError();
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitle = title;
                mTvTitle.setText(title);
                super.onReceivedTitle(view, title);
            }
        });
        // Most callbacks below only log and then defer to the default behaviour. Only navigation,
        // page timing and favicon requests are handled here.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                KLog.debug(TAG, "onReceivedHttpError---");
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                KLog.debug(TAG, "onReceivedSslError---");
                super.onReceivedSslError(view, handler, error);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                KLog.debug(TAG, "shouldOverrideUrlLoading---request:" + uri.toString());
                return shouldOverrideUrlLoading(view, uri.toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLog.debug(TAG, "shouldOverrideUrlLoading---");
                if (TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                for (BaseWebViewPlugin plugin : mPlugins) {
                    if (plugin.shouldOverrideUrlLoading(url)) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPageFinishStatMap.put(url, System.currentTimeMillis());
                for (BaseWebViewPlugin plugin : mPlugins) {
                    plugin.onWebViewPageStarted(url);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Long beginTime = mPageFinishStatMap.get(url);
                if (beginTime != null) {
                    KLog.info(TAG, "PageFinish Url:" + url + "\nTime:" + (System.currentTimeMillis() - beginTime) + "ms");
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                KLog.debug(TAG, "onReceivedError---");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                KLog.debug(TAG, "onReceivedHttpAuthRequest---");
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                KLog.debug(TAG, "onReceivedLoginRequest---");
                super.onReceivedLoginRequest(view, realm, account, args);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (!request.isForMainFrame() && !TextUtils.isEmpty(request.getUrl().getPath()) && request.getUrl().getPath().endsWith("/favicon.ico")) {
                    try {
                        return new WebResourceResponse("image/png", null,
                                new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.toLowerCase().contains("/favicon.ico")) {
                    try {
                        return new WebResourceResponse("image/png", null,
                                new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                KLog.debug(TAG, "onTooManyRedirects---");
                super.onTooManyRedirects(view, cancelMsg, continueMsg);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                KLog.debug(TAG, "onFormResubmission---");
                super.onFormResubmission(view, dontResend, resend);
            }
        });

        CookieUtil cookieUtil = new CookieUtil();
        // The fourth argument tells the cookie sync whether the launch URL is on the JS bridge
        // whitelist.
        cookieUtil.syncCookie(this, mUrl, mJsBridgePlugin.getWhiteListHost(), mJsBridgePlugin.isInWhiteList(mUrl));
        loadUrl();
    }


    @Override
    protected void initViewsAndEvents() {

        //初始化 语言设置
        LanguageUtil.changeLanguage(LanguageUtil.getAppSettingLanguageLCID());

        findViewById(R.id.back_btn).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.title_text_view);
        mTvTitle.setText(mTitle);

        // The share icon stays hidden until the page sends share data through onShareMessage.
        mTvToolBarRight = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_right);
        final BaseActivity activity = this;
        // An existing dialog is reused by tag, and a tap is ignored while it is already added, so
        // it is never shown twice. show is wrapped in try because a fragment commit can throw once
        // state is saved.
        mTvToolBarRight.setOnClickListener(v -> {
            if (activity.getSupportFragmentManager() == null || ((WebBrowserActivity) activity).isFinishing()) {
                return;
            }
            ShareDialogFragment shareDialogFragment = (ShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getName());

            if (shareDialogFragment == null) {
                shareDialogFragment = new ShareDialogFragment();
            }
            if (shareDialogFragment.isAdded()) {
                return;
            }

            shareDialogFragment.setShareImageUrl(((WebBrowserActivity) activity).mShareImageUrl);
            shareDialogFragment.setShareContent(((WebBrowserActivity) activity).mShareContent);
            shareDialogFragment.setShareLink(((WebBrowserActivity) activity).mShareLink);
            shareDialogFragment.setShowDraw(false);
            shareDialogFragment.setShareActionType(6);
            try {
                shareDialogFragment.show(((WebBrowserActivity) activity).getSupportFragmentManager(), ShareDialogFragment.class.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // The help link appears only when the launch URL equals the wallet URL, ignoring case. It
        // opens another WebBrowserActivity on the deposit URL.
        if (mUrl.equalsIgnoreCase(NikoEnv.walletUrl())) {

            final TextView rightTextView = (TextView) findViewById(R.id.right_text);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(R.string.account_toolbar_help_text);
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.WALLET_HELP_CLICK);
                    new PageDispatcher.Builder().with(WebBrowserActivity.this)
                            .addStringParams(WebBrowserActivity.PARAMS_URL, UrlUtil.getDepositUrl())
                            .addStringParams(
                                    WebBrowserActivity.PARAMS_TITLE,
                                    getString(R.string.account_toolbar_help_text))
                            .build().launch(WebBrowserActivity.class);
                }
            });
        }
        // If the WebView fails to build, the activity shows a toast and finishes, but analyzeUrl
        // still runs in this call.
        try {
            tryInitWebView();
        } catch (Exception e) {
            KLog.error(TAG, e);
            ToastUtil.showShort("Init WebView Failed");
            finish();
        }
        analyzeUrl();
        // Non-official builds only. Six title taps, each within 500 ms of the previous one, copy
        // the H5 user info. Example: taps at 0, 300, 600, 900, 1200 and 1500 ms count 1 through 6,
        // and the sixth copies. A gap over 500 ms restarts the count at 1, and a seventh quick tap
        // also resets it to 1.
        if (!NikoEnv.isOfficial()) {
            // 连续点击标题6次复制H5用户信息
            mTvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currClick = System.currentTimeMillis();
                    if (currClick - lastClickTime <= duration) {
                        ++currClickCounts;
                    } else {
                        currClickCounts = 1;
                    }
                    lastClickTime = currClick;
                    if (currClickCounts > 6) {
                        currClickCounts = 1;
                    } else if (currClickCounts == 6) {
                        copyH5UserInfo();
                    }
                }
            });
        }
        // The floating toolbar replaces the normal one. Its back button goes through onBackPressed
        // rather than calling handleBack directly.
        if (isFloatToolbar) {
            if (mToolbar != null) {
                mToolbar.setVisibility(View.GONE);
            }
            vFloatToolbar.setVisibility(View.VISIBLE);
            vFloatToolbar.findViewById(R.id.vFloatBackBtn).setOnClickListener(v -> {
                onBackPressed();
            });
        }
    }

    /**
     * Used for the first load, after the network reconnects and on the refresh button. It always
     * loads the launch URL.
     */
    private void loadUrl() {
        if (mHeader == null) {
            mWebView.loadUrl(mUrl);
        } else {
            mWebView.loadUrl(mUrl, mHeader);
        }
    }

    /**
     * State for the title-tap counter, where duration is the largest gap in milliseconds between
     * counted taps.
     */
    int currClickCounts = 0;
    long duration = 500;
    long lastClickTime = 0;

    private void copyH5UserInfo() {
        // Does nothing when the bridge or its JS API is missing. Otherwise the user info goes to
        // the clipboard as plain text.
        if (mJsBridgePlugin != null && mJsBridgePlugin.getJsApi() != null) {
            String userInfo = mJsBridgePlugin.getJsApi().getH5UserInfo();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", userInfo);
            clipboard.setPrimaryClip(clip);
            ToastUtil.showShort("复制UserInfo 成功");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();

        /*
            设置与Js交互的权限
         */
        webSettings.setJavaScriptEnabled(true);
        /*
            设置通过js可以开启多窗口
         */
        webSettings.setSupportMultipleWindows(true);
        /*
            设置通过js可以打开新窗口
         */
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        /*
         * 设置H5网页可以进行数据存储
         * */
        webSettings.setDomStorageEnabled(true);

        /*
        * 设置H5网页可以使用数据库存储
        * */
        webSettings.setDatabaseEnabled(true);
        // One path string is used for both database and app cache storage.
        String dbPath = this.getFilesDir().getAbsolutePath() + "App_WebView_Cache";
        webSettings.setDatabasePath(dbPath);
        webSettings.setAppCachePath(dbPath);
        webSettings.setAppCacheEnabled(true);

        /*
        * 设置不支持缩放
        * */
        webSettings.setSupportZoom(false);

        /*
         * setLoadWithOverviewMode和setUseWideViewPort帮助WebView处理页面
         */
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String userAgentString = webSettings.getUserAgentString();
        // The app's version code and version name are added to the default user agent so the page
        // can read them. The same string is then logged.
        webSettings.setUserAgentString(userAgentString + ";versionCode-" + CommonViewUtil.getScreenMasterVersionCode() + ";yomelive-" + CommonViewUtil.getScreenMasterVersionName());
        KLog.info(TAG, userAgentString + ";versionCode-" + CommonViewUtil.getScreenMasterVersionCode() + ";yomelive-" + CommonViewUtil.getScreenMasterVersionName());
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);

        //以兼容模式允许http和https混插
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        //非正式环境允许webview对象的内嵌网页进行调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(!NikoEnv.isOfficial());
        }
    }

    @SuppressLint("CheckResult")
    private void analyzeUrl() {
        if (!TextUtils.isEmpty(mUrl)) {
            Uri uri = Uri.parse(mUrl);
            if (!uri.isHierarchical()) {
                return;
            } else {
                Set<String> paramNames = uri.getQueryParameterNames();
                if (paramNames != null && paramNames.size() > 0) {
                    if (paramNames.contains("showInvite")) {
                        String showInvite = uri.getQueryParameter("showInvite");
                        if (!TextUtils.isEmpty(showInvite) && showInvite.trim().equals("1")) {
                            NikoSignContractModel.getInstance().getSignStatusSubject()
                                    .compose(RxThreadComposeUtil.applySchedulers())
                                    .compose(this.getRxActivityLifeManager().bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribe(new Consumer<NikoISignContractModel.SignStatus>() {
                                        @Override
                                        public void accept(NikoISignContractModel.SignStatus status) throws Exception {
                                            // The sign-contract button is shown for every status
                                            // except SUCCESS and NONE.
                                            boolean shouldShow = status == NikoISignContractModel.SignStatus.SUCCESS
                                                    || status == NikoISignContractModel.SignStatus.NONE ? false : true;
                                            mTvSignContract.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
                                        }
                                    });
                        }

                    }
                }

            }
        }
    }

    @OnClick(R.id.tv_sign_contract)
    public void clickSignContract() {
        NikoSignContractModel.startActivityByType(this);
    }


    @Override
    protected void onDestroy() {
        try {
            for (BaseWebViewPlugin plugin : mPlugins) {
                plugin.onWebViewDestroy();
            }
            mPlugins.clear();

            if (mWebView != null) {
                mWebView.setWebViewClient(null);
                mWebView.setWebChromeClient(null);
                if (mWebViewContainer != null) {
                    mWebViewContainer.removeAllViews();
                    mWebView.destroy();
                    mWebView = null;
                }
            }


            //设置语言
            LanguageUtil.changeLanguage(LanguageUtil.getAppSettingLanguageLCID());
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected void onNetworkConnected(int type) {
        loadUrl();
    }

    @Override
    protected void onNetworkDisConnected() {
        ToastUtil.showShort(R.string.living_room_end_network_error_tips);
    }

    private void createNewWindow(WebView webView) {
        // Only one popup fragment is tracked. A second popup removes and replaces the previous one.
        if (mWebFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mWebFragment).commitAllowingStateLoss();
        }
        mWebFragment = WebBrowserFragment.newInstance(null);
        // Closing the popup from script removes the fragment and puts the main title back. A popup
        // title is shown without changing mTitle.
        mWebFragment.setOnCloseWindowListener(new WebBrowserFragment.OnCloseWindowListener() {
            @Override
            public void onCloseWindow() {
                KLog.info(TAG, "onCloseWindow");
                getSupportFragmentManager().beginTransaction().remove(mWebFragment).commitAllowingStateLoss();
                mWebFragment = null;
                mTvTitle.setText(mTitle);
            }
        });
        mWebFragment.setOnReceiveTitleListener(new WebBrowserFragment.OnReceiveTitleListener() {
            @Override
            public void onReceiveTitle(String title) {
                mTvTitle.setText(title);
            }
        });

        // The new WebView is handed over before the fragment is added, and the transport message
        // in onCreateWindow then points the new window at it.
        mWebFragment.setOtherWebView(webView);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_other_web_container, mWebFragment).commitAllowingStateLoss();
    }

    /**
     * Returns the launch URL, unlike getCurrentUrl, which returns where the WebView is now.
     */
    public String getUrl() {
        return mUrl;
    }

    public String getFrom() {
        return mFrom;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventWebShareResult p) {
        callJavaScript("JS_BRIDGE_SHARE_CALLBACK(" + JSONObject.quote(GsonUtil.getInstance().toJson(p)) + ")");
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        super.onRefreshClick(state);
        loadUrl();
        showLoading(null);
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "";
    }
}
