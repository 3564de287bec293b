/*
 * Hosts a WebView that runs the Instagram authorize page and returns the outcome to the caller
 * through startActivityForResult. launch packs an InstagramAuthConfig into the intent; onCreate
 * reads it, creates an InstagramAuthHandler with this activity as listener, and loads the
 * authorize URL. The WebView client passes redirect-URI navigations and load errors to the
 * handler, which calls back onAuthSuccess or onAuthFail; each sets a result under the handler's
 * key and finishes. The close button, back at the first page and a missing config also end the
 * activity, and onDestroy clears cookies so the next launch starts without a session.
 */
package com.dallevex.niko.usersystem.thirdlogin.instagram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.dallevex.niko.R;

public class InstagramAuthActivity extends Activity implements InstagramAuthHandler.AuthResultListener {
    /**
     * Request code used by launch; the caller's onActivityResult must match on it.
     */
    public static final int REQUEST_CODE = 8123;

    private static final String KEY_AUTH_CONFIG = "auth_config";

    private WebView mWebView;
    private ViewGroup mInsLayout;
    private View mIvClose;

    private InstagramAuthConfig mAuthConfig;
    private InstagramAuthHandler mAuthHandler;

    /**
     * The caller must be an Activity because the result comes back through its onActivityResult.
     */
    public static void launch(Activity context, InstagramAuthConfig config) {
        Intent intent = new Intent(context, InstagramAuthActivity.class);
        intent.putExtra(KEY_AUTH_CONFIG, config);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niko_activity_ins_web_login);
        mInsLayout = findViewById(R.id.ins_auth_layout);
        mIvClose = findViewById(R.id.ins_close);
        mWebView = findViewById(R.id.web);
        setUpWebView();

        if (getIntent() != null) {
            mAuthConfig = getIntent().getParcelableExtra(KEY_AUTH_CONFIG);
        }
        // Without a config there is no handler or URL to load, so the activity finishes with no
        // result set, which the caller sees as RESULT_CANCELED with no data.
        if (mAuthConfig != null) {
            mAuthHandler = new InstagramAuthHandler(mAuthConfig, this);
            mWebView.loadUrl(mAuthConfig.authorizeUrl);
            // The content stays hidden until a page finishes loading; onPageFinished then shows it
            // along with the close button.
            mInsLayout.setVisibility(View.GONE);
        } else {
            finish();
        }

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstagramAuthActivity.this.onAuthFail("user close!");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks back through WebView history; only at the first page does it report a
        // cancel, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onAuthFail("user cancel!");
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setUpWebView() {
        WebSettings s = mWebView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setSupportZoom(false);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setAppCacheEnabled(true);
        s.setDatabaseEnabled(true);
        s.setAllowContentAccess(true);
        s.setGeolocationEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(true);
        s.setAllowFileAccessFromFileURLs(false);
        s.setAllowUniversalAccessFromFileURLs(false);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mAuthHandler != null && mAuthHandler.isRedirectUri(url)) {
                    mAuthHandler.handleAuthResult(url);
                    return true;
                } else if (mAuthHandler != null && mAuthHandler.isInstagramIndex(url)) {
                    mWebView.loadUrl(mAuthConfig.authorizeUrl);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mInsLayout.setVisibility(View.VISIBLE);
                mIvClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error ends the whole flow as a failure carrying the WebView's
                // description.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mAuthHandler != null) {
                    mAuthHandler.handleAuthError(description);
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        // Disposing the handler clears its listener, so a token exchange still running when the
        // activity closes no longer calls back into it.
        if (mAuthHandler != null) {
            mAuthHandler.dispose();
        }
        // Clears every WebView cookie in the app, not only Instagram's.
        CookieManager.getInstance().removeAllCookie();
        super.onDestroy();
    }

    @Override
    public void onAuthSuccess(InsAccessToken token) {
        Intent intent = new Intent();
        intent.putExtra(InstagramAuthHandler.AUTH_DATA, token);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAuthFail(String msg) {
        Intent intent = new Intent();
        intent.putExtra(InstagramAuthHandler.AUTH_FAIL_MESSAGE, msg);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }
}
