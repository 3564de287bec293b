/*
 * Shows where the anchor contract stands and hosts the electronic signing web page. All decisions
 * come from the NikoSignContractVerifyPresenterImpl presenter, which calls this activity's
 * NikoISignContractVerifyView methods. The status methods show a text and hide the WebView.
 * showElecSignView does the reverse, so only one of the two is visible at a time. Taps on the
 * bottom button and every URL the web page tries to open are passed to the presenter.
 */
package com.dallevex.niko.usersystem.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.bean.NikoSignContractErrorBean;
import com.dallevex.niko.usersystem.presenter.NikoAbsSignContractVerifyPresenter;
import com.dallevex.niko.usersystem.presenter.impl.NikoSignContractVerifyPresenterImpl;
import com.dallevex.niko.usersystem.view.NikoISignContractVerifyView;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * Shows where the anchor contract stands (being verified, refused, to be signed, signed) and
 * hosts the electronic signing page.
 */
public class NikoSignContractVerifyActivity extends BaseActivity<NikoISignContractVerifyView, NikoAbsSignContractVerifyPresenter>
        implements NikoISignContractVerifyView {

    private View mRoot;
    private TextView mTvStatus;
    private TextView mTvBottom;
    private WebView mWebView;

    @Override
    public NikoAbsSignContractVerifyPresenter createPresenter() {
        // The presenter is created here, and its calls on this view are what move the page between
        // states.
        return new NikoSignContractVerifyPresenterImpl();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_sign_contract_verify;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    @Override
    protected void initViewsAndEvents() {
        mRoot = findViewById(R.id.layout_root);
        mTvStatus = findViewById(R.id.tv_sign_status);
        mTvBottom = findViewById(R.id.tv_bottom_btn);
        mWebView = findViewById(R.id.web_sign);
        ((TextView) mToolbar.findViewById(R.id.tv_toolbar_title)).setText(R.string.sign_contract_data);
        mToolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> finish());
        // The bottom button has no action of its own; the presenter decides what a tap does in the
        // current state.
        mTvBottom.setOnClickListener(v -> presenter.handleBottomBtnClick());
        // Each URL the signing page navigates to is handed to the presenter first, so it can
        // detect the page's callback URL and react. Returning false still lets the WebView load
        // the URL itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                presenter.handleWebViewCallback(url);
                return false;
            }
        });
    }

    /**
     * Used by every non-web state. The WebView is hidden before the text is shown, so a finished
     * or failed contract never leaves the signing page visible.
     */
    private void showStatus(int textRes) {
        mWebView.setVisibility(View.GONE);
        mTvStatus.setVisibility(View.VISIBLE);
        mTvStatus.setText(textRes);
    }

    @Override
    public void showVerifyView() {
        showStatus(R.string.sign_contract_verifying);
    }

    @Override
    public void showVerifyErrorView(NikoSignContractErrorBean errorBean) {
        // The generic failure text is set first and replaced only when the server sent a message.
        // A null bean or an empty message keeps the generic text.
        showStatus(R.string.sign_contract_verify_failed);
        if (errorBean != null && !TextUtils.isEmpty(errorBean.message)) {
            mTvStatus.setText(errorBean.message);
        }
    }

    @Override
    public void showElecSignView(String url) {
        mTvStatus.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void showSignSuccessView() {
        showStatus(R.string.sign_contract_success);
    }

    @Override
    public void showSignFailedView() {
        showStatus(R.string.sign_contract_failed);
    }

    @Override
    public void goToSignContractDataPage() {
        // The data page is opened on top of this one, which stays on the back stack.
        startActivity(new Intent(this, NikoSignContractDataActivity.class));
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "签约审核页";
    }

    @Override
    protected View getLoadingTargetView() {
        return mRoot;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }
}
