/*
 * A dialog fragment that shows an agreement page in a WebView and reports whether the user agreed.
 * newInstance stores the URL in the arguments and onCreate reads it back. After view binding,
 * onViewCreated shows a loading layout and builds the WebView, and the first finished page load
 * switches that layout to content. Agree or cancel dismisses the dialog and calls the listener
 * once with true or false. onDestroyView destroys the WebView before releasing the bound views.
 */
package com.dallevex.niko.common.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FixedDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.widget.DataStatusManager;

import huya.com.libcommon.utils.ToastUtil;

public class NikoAgreementDialog extends FixedDialogFragment {

    private static final String EXTRA_KEY_URL = "url";
    @BindView(R.id.layout_web)
    FrameLayout mLayoutWeb;
    @BindView(R.id.tv_agree)
    TextView mTvAgree;
    @BindView(R.id.layout_data_status)
    View mLayoutDataStatus;

    private String mWebUrl;

    private OnAgreementClickListener mListener;

    private DataStatusManager mDataStatusManager;

    private WebView mWebView;

    private Unbinder mUnbinder;

    /**
     * A fragment needs a public no-argument constructor so the system can recreate it; the URL
     * comes from the arguments instead.
     */
    public NikoAgreementDialog() {
    }

    public static NikoAgreementDialog newInstance(String url) {

        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_URL, url);
        NikoAgreementDialog fragment = new NikoAgreementDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
        // Requires the fragment to have been created through newInstance; otherwise there are no
        // arguments to read the URL from.
        mWebUrl = getArguments().getString(EXTRA_KEY_URL);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_agreement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before the status manager and WebView are built, since both use the
        // bound views.
        mUnbinder = ButterKnife.bind(this, view);
        this.mDataStatusManager = new DataStatusManager(mLayoutDataStatus, new DataStatusManager.IDataStatusChangeListener() {
            @Override
            public void onNetWorkErrorRetry(View view) {
            }

            @Override
            public void onPageChange(int page) {
            }
        });
        // Loading stays on screen until onPageFinished switches to content.
        this.mDataStatusManager.showLayout(DataStatusManager.STATUS_LOADING);
        tryInitWebView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window size is set in onStart because the dialog window exists by then; it uses two
        // dimension resources for width and height.
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dp296), getResources().getDimensionPixelSize(R.dimen.dp555));
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from mLayoutWeb and destroyed before unbinding, which would null
        // mLayoutWeb.
        if (mWebView != null) {
            mLayoutWeb.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @OnClick(R.id.tv_agree)
    public void clickAgree() {
        dismiss();
        if (mListener != null) {
            mListener.onAgree(true);
            // Clearing the listener after the first call means a second agree or cancel does not
            // report again.
            mListener = null;
        }
    }

    @OnClick(R.id.tv_cancel)
    public void clickCancel() {
        dismiss();
        if (mListener != null) {
            mListener.onAgree(false);
            mListener = null;
        }
    }

    /**
     * Creating the WebView can throw, for example when the system web component cannot be loaded;
     * the dialog then shows a toast and closes with dismissAllowingStateLoss, which is allowed
     * even after state is saved.
     */
    private void tryInitWebView() {
        try {
            WebView webView = new WebView(getContext());
            mWebView = webView;
            webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMinimumFontSize(14);
            webView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_fafafa));
            if (webView.getBackground() != null) {
                // An alpha of 2 out of 255 makes the background color almost fully transparent.
                webView.getBackground().setAlpha(2);
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after loading the URL keeps every link navigation inside this
                    // WebView instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Fires for each finished page, including pages reached by links, and always
                    // shows the content layout.
                    mDataStatusManager.showLayout(DataStatusManager.STATUS_CONTENT);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            });
            mLayoutWeb.addView(webView);
            webView.loadUrl(mWebUrl);
        } catch (Exception e) {
            KLog.error("NikoAgreementDialog", e);
            ToastUtil.showShort("Init WebView Failed");
            dismissAllowingStateLoss();
        }

    }


    public void setOnAgreementClickListener(OnAgreementClickListener agreementClickListener) {
        this.mListener = agreementClickListener;
    }

    public interface OnAgreementClickListener {

        void onAgree(boolean isAgree);
    }
}
