/*
 * Lets the anchor enter Facebook, Instagram and YouTube account names and returns them as one
 * Serializable SocialAccount. The caller may pass an existing SocialAccount under "account" to
 * prefill the three fields. Save trims each field and returns RESULT_OK with a new SocialAccount
 * under the same key. The caller reads it with getResultByIntent, which never returns null.
 * Nothing is validated, so empty fields come back as "".
 */
package com.dallevex.niko.usersystem.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

import java.io.Serializable;

/**
 * Edits the social accounts the anchor gives for the contract (Facebook, Instagram, YouTube); they
 * come in and go back as "account".
 */
public class NikoSignContractSocialAccountActivity extends BaseActivity {
    /**
     * The same key is used for the incoming account and the returned one.
     */
    private static final String KEY_ACCOUNT = "account";

    /**
     * The anchor's accounts on other platforms.
     */
    public static class SocialAccount implements Serializable {
        public String facebook;
        public String instagram;
        public String youtube;

        /**
         * Counts the non-empty accounts. Null and "" both count as missing. For example, facebook
         * "a", instagram "" and youtube null give 1.
         */
        public int getAccountCount() {
            int count = 0;
            for (String account : new String[]{facebook, instagram, youtube}) {
                if (!TextUtils.isEmpty(account)) {
                    count++;
                }
            }
            return count;
        }
    }

    private View mRoot;
    private EditText mEtFacebook;
    private EditText mEtInstagram;
    private EditText mEtYoutube;

    /**
     * Never returns null. A missing result Intent or a missing extra gives an empty SocialAccount
     * whose getAccountCount is 0, so callers need no null check.
     */
    public static SocialAccount getResultByIntent(Intent data) {
        SocialAccount account = data == null ? null : (SocialAccount) data.getSerializableExtra(KEY_ACCOUNT);
        return account == null ? new SocialAccount() : account;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_sign_contract_social;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    @Override
    protected void initViewsAndEvents() {
        mRoot = findViewById(R.id.layout_root);
        mEtFacebook = findViewById(R.id.et_facebook);
        mEtInstagram = findViewById(R.id.et_instagram);
        mEtYoutube = findViewById(R.id.et_youtube);
        // The fields are prefilled only when the caller passed an account; otherwise all three
        // start empty.
        SocialAccount account = (SocialAccount) getIntent().getSerializableExtra(KEY_ACCOUNT);
        if (account != null) {
            mEtFacebook.setText(account.facebook);
            mEtInstagram.setText(account.instagram);
            mEtYoutube.setText(account.youtube);
        }
        ((TextView) mToolbar.findViewById(R.id.tv_toolbar_title)).setText(R.string.sign_contract_data);
        mToolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> finish());
        // Save accepts empty fields. They are stored as "", which getAccountCount treats the same
        // as an unset account.
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            SocialAccount result = new SocialAccount();
            result.facebook = mEtFacebook.getText().toString().trim();
            result.instagram = mEtInstagram.getText().toString().trim();
            result.youtube = mEtYoutube.getText().toString().trim();
            // The result is a new object built from the fields, not the one passed in.
            setResult(RESULT_OK, new Intent().putExtra(KEY_ACCOUNT, result));
            finish();
        });
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "签约社交账号页";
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
