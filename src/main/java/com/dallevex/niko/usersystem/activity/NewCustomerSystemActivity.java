/*
 * Hosts an in-app customer service or feedback web page in a WebView created at runtime and added
 * to the fl_container frame. The intent's KEY_TYPE decides which URL getUrl() loads: dynamic
 * config first, environment defaults second. Each time a page on that URL's host finishes loading
 * and a user is logged in, loadJs() passes the user's identity, device details and an MD5 hash to
 * the page's callFromJava function. Two JavaScript interfaces let the page act on the app.
 * ImageWebChromeClient routes the page's file inputs to a system image picker, whose result comes
 * back through onActivityResult. onDestroy tears the WebView down.
 */
package com.dallevex.niko.usersystem.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.UpdateUtil;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.util.CustomerJavaScriptCloseInterface;
import com.dallevex.niko.usersystem.util.CustomerJavaScriptFeedbackInterface;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.Md5Util;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.VersionUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import niko.dynamicconfig.api.IDynamicConfigModule;

// 在线客服
public class NewCustomerSystemActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra read by handleIntent. TYPE_FEEDBACK selects the feedback URL; any other value selects
     * the online-service URL.
     */
    public static final String KEY_TYPE = "key_type";
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FEEDBACK = 2;

    /**
     * Pending callback from openFileChooser. Each path that answers it sets it back to null, so it
     * is answered only once.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. It is answered in onActivityResultAboveL, or with
     * null when no picker app is available.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    /**
     * Request codes passed to startActivityForResult. onActivityResult uses them to choose which
     * pending callback to answer.
     */
    public final int REQUEST_CODE_ABOVE_L = 1;
    public final int REQUEST_CODE_BELOW_L = 2;

    @BindView(R.id.fl_container)
    FrameLayout mRootFrame;

    WebView mWebView;
    private ImageView mIvToolbarBack;
    private ImageView mIvToolbarClose;
    private TextView mTvToolbarTitle;
    /**
     * Stays 0 when the intent has no extras, and getUrl treats 0 the same as TYPE_NORMAL.
     */
    private int mType;

    @Override
    protected String getCurrentPage() {
        return "在线客服";
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.online_server_toolbar;
    }

    /**
     * Opens this screen in feedback mode by putting TYPE_FEEDBACK under KEY_TYPE.
     */
    public static void launchFeedback(Context context) {
        Intent intent = new Intent(context, NewCustomerSystemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_FEEDBACK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A bundle without KEY_TYPE falls back to TYPE_NORMAL.
            mType = bundle.getInt(KEY_TYPE, TYPE_NORMAL);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setImmersionMode(this, true);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_customer_system;
    }

    @Override
    protected void initViewsAndEvents() {
        // These ids come from the layout returned by getCustomToolBar, so mToolbar must already be
        // inflated from it.
        mIvToolbarBack = mToolbar.findViewById(R.id.iv_toolbar_back);
        mIvToolbarClose = mToolbar.findViewById(R.id.iv_toolbar_close);
        mTvToolbarTitle = mToolbar.findViewById(R.id.tv_toolbar_title);
        mTvToolbarTitle.setText(R.string.customer_service);
        mIvToolbarBack.setOnClickListener(this);
        mIvToolbarClose.setOnClickListener(this);

        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The WebView is built on the application context rather than on this activity, and only
        // when none exists yet.
        if (mWebView == null) {
            mWebView = new WebView(CommonApplication.getContext());
        }
        mWebView.setLayoutParams(layoutParams);
        // Added to the frame here; onDestroy removes it from whatever parent it has at that point.
        mRootFrame.addView(mWebView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Mixed-content mode exists only from Lollipop on. Compatibility mode lets an HTTPS page
        // load some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 注入给 h5 页面调用的原生对象
        mWebView.addJavascriptInterface(new CustomerJavaScriptCloseInterface(this), "appWebViewFinish");

        // The page reaches these objects under the names appWebViewFinish and feedback; only the
        // first is given this activity.
        mWebView.addJavascriptInterface(new CustomerJavaScriptFeedbackInterface(), "feedback");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在WEBView继续浏览
                view.loadUrl(url);
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only pages whose host matches the configured service URL receive the user data
                // from loadJs.
                if (isServicePage(url)) {
                    loadJs();
                }
            }

        });
        mWebView.setWebChromeClient(new ImageWebChromeClient());

        mWebView.loadUrl(getUrl());
    }

    /**
     * The dynamic-config entry for the current type wins. If the config service, its map or the
     * entry is missing or empty, the NikoEnv default for that type is used.
     */
    private String getUrl() {
        String url = "";
        IDynamicConfigModule configModule = ServiceCenter.getService(IDynamicConfigModule.class);
        if (configModule != null) {
            if (configModule.getConfig() != null) {
                if(mType == TYPE_FEEDBACK){
                    url = configModule.getConfig().get("URL_FEEDBACK");
                }else{
                    url = configModule.getConfig().get("URL_ON_LINE_SERVICE");
                }

            }
        }
        // Example: mType is TYPE_FEEDBACK and the config has no URL_FEEDBACK entry. url is then
        // null or empty, so NikoEnv.feedbackUrl() is returned.
        if (TextUtils.isEmpty(url)) {
            if(mType == TYPE_FEEDBACK){
                url = NikoEnv.feedbackUrl();
            }else{
                url = NikoEnv.onLineServiceUrl();
            }

        }

        return url;
    }

    /**
     * Hosts are compared case-insensitively, ignoring scheme, path and port. An empty url, or one
     * with no host, gives false. getUrl is resolved again on every call.
     */
    private boolean isServicePage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String serviceHost = Uri.parse(getUrl()).getHost();
        return host != null && serviceHost != null && host.equalsIgnoreCase(serviceHost);
    }

    private void loadJs() {
        // When nobody is logged in, the page never receives callFromJava.
        if (!UserMgr.getInstance().isLogged()) return;
        UserInfoBean userInfoBean = UserMgr.getInstance().getUserInfo();
        String uid = "" + userInfoBean.udbUserId;
        String ip = getIpAddressString();
        String versionCode = VersionUtil.getLocalName(NiMoApplication.getContext());
        String platform = "NIKO";
        String deviceId = CommonViewUtil.getDeviceId(NiMoApplication.getContext());
        String systemVersion = Build.VERSION.RELEASE;
        String systemOs = Build.VERSION.RELEASE;
        String nickName = userInfoBean.nickName;
        long timeStamp = System.currentTimeMillis();
        // Uses the app-setting language LCID when it is set, and the id from UserRegionLanguageMgr
        // otherwise.
        String region = CommonUtil.isEmpty(LanguageUtil.getAppSettingLanguageLCID()) ? UserRegionLanguageMgr.getAppLanguageId() : LanguageUtil.getAppSettingLanguageLCID();
        String hardVersion = Build.MODEL;
        String passport = "";
        String cookieVersion = "";
        // Without stored login data, passport and cookieVersion reach the page as empty strings.
        if (UserMgr.getInstance().getLocalLoginData() != null) {
            passport = UserMgr.getInstance().getLocalLoginData().passport;
            cookieVersion = UserMgr.getInstance().getLocalLoginData().cookieVersion;
        }
        String bizToken = UserMgr.getInstance().getUserInfo().bizToken;

        // 传给页面 callFromJava 函数的参数列表
        String finalStr = "'" + uid + "','" + ip + "','" + versionCode + "','" + platform + "','" + deviceId + "','" + systemVersion + "',"
                + "'" + systemOs + "','" + escapeJsString(nickName) + "'," + timeStamp + ","
                + "'" + Md5Util.MD5(uid + "-" + nickName + "-" + timeStamp + "SIGN_SALT_PLACEHOLDER") + "'"
                + ",'" + region + "','" + hardVersion + "','" + passport + "','" + cookieVersion + "','" + bizToken + "'";
        // timeStamp goes in unquoted as a number, and nickName is the only value passed through
        // escapeJsString. The hash is the MD5 of uid, nickName and timeStamp joined by '-',
        // followed by a fixed string. For example, uid 42, nickName Ann and timeStamp 1000 hash
        // "42-Ann-1000" plus that string.
        if (mWebView != null) {

            // Posted to the view's queue so that loadUrl runs on the UI thread. mWebView is
            // checked again inside because onDestroy may have set it to null before the Runnable
            // runs.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:callFromJava(" + finalStr + ")");
                    }

                    KLog.debug("CustomerSystem", "javascript:callFromJava");
                }
            });
        }
    }

    // 转义后可安全放入单引号包裹的 JS 字符串
    private static String escapeJsString(String value) {
        // A null name returns the bare word null, which lands inside the quotes, so the page
        // receives the text null. Backslashes are doubled first so that the backslashes added for
        // quotes and line breaks are not doubled again.
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected void onNetworkConnected(int connectionType) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Back steps through the WebView history via onBackPressed; close finishes the screen at
        // once.
        if (v == mIvToolbarBack) {
            onBackPressed();
        } else if (v == mIvToolbarClose) {
            finish();
        }
    }

    /**
     * Opens a picker for any openable image. If no app can handle the intent, the pending callback
     * for this request code is answered with null and cleared.
     */
    private void openImageChooserActivity(int request_code) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        if (UpdateUtil.isIntentUsable(i)) {
            startActivityForResult(Intent.createChooser(i, "Image Chooser"), request_code);
        } else if (request_code == REQUEST_CODE_ABOVE_L) {
            if (mUploadMessageAboveL != null) {
                mUploadMessageAboveL.onReceiveValue(null);
                mUploadMessageAboveL = null;
            }
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_BELOW_L:
                if (mUploadMessage != null) {
                    // A cancelled pick or a missing result intent gives the page null.
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            case REQUEST_CODE_ABOVE_L:
                if (mUploadMessageAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * With RESULT_OK, several picked items fill the array from ClipData, but a non-null data
     * string then replaces it with a single URI. A cancelled pick or a missing intent answers
     * null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (mUploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadMessageAboveL.onReceiveValue(results);
        mUploadMessageAboveL = null;
    }

    public class ImageWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            openImageChooserActivity(REQUEST_CODE_BELOW_L);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // An earlier callback that was never answered gets null before it is replaced, so that
            // request is not left pending.
            if (mUploadMessageAboveL != null) {
                mUploadMessageAboveL.onReceiveValue(null);
            }
            mUploadMessageAboveL = filePathCallback;
            openImageChooserActivity(REQUEST_CODE_ABOVE_L);
            // Returning true tells the WebView that this client will answer filePathCallback.
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's title replaces the customer_service title once the page reports one.
            if (mTvToolbarTitle != null) {
                mTvToolbarTitle.setText(title);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached first, then loaded with about:blank and stopped before its clients
        // are cleared and it is destroyed. Setting the field to null makes a pending loadJs
        // Runnable skip its call.
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        // Re-applies the app-setting language when this screen goes away.
        LanguageUtil.changeLanguage(LanguageUtil.getAppSettingLanguageLCID());
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. Returns an empty
     * string if there is none, or if reading the interfaces throws SocketException.
     */
    public static String getIpAddressString() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = networkInterface
                        .getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and leaves the screen only when there is no history
        // left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
