/*
 * Edits the signed-in user's signature in the shared edit-text layout. ButterKnife fills the
 * @BindView fields and routes the finish and root clicks. initViewsAndEvents() pre-fills the
 * cached signature and keeps a remaining-characters counter. clickFinish() sends the trimmed text
 * through NikoUserHomepageApi and, on success, writes it into the cached user info before
 * finishing with RESULT_OK.
 */
package com.dallevex.niko.usersystem.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserHomepageApi;

import butterknife.BindView;
import butterknife.OnClick;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * Edits the signed-in user's signature (bio), up to MAX_LENGTH characters.
 */
public class NikoEditSignatureActivity extends BaseActivity {
    private static final String TAG = "NikoEditSignatureActivity";
    /**
     * The counter shows 50 minus the current length, for example a 12-character signature shows
     * 38.
     */
    static final int MAX_LENGTH = 50;

    @BindView(R.id.et_nickname)
    EditText mEditText;
    @BindView(R.id.layout_root)
    View mLayoutRoot;
    @BindView(R.id.tv_finish)
    TextView mTvFinish;
    @BindView(R.id.tv_count_left)
    TextView mTvCountLeft;

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_edit_text;
    }

    @Override
    protected void initViewsAndEvents() {
        // This is read once here. A null user info means no one is cached, and the field starts
        // empty.
        UserInfoBean info = UserMgr.getInstance().getUserInfo();
        mEditText.setHint(R.string.niko_homepage_signature_title);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mTvCountLeft.setText(String.valueOf(MAX_LENGTH - s.length()));
            }
        });
        // The watcher is already attached, so this setText also updates the counter through
        // afterTextChanged.
        mEditText.setText(info == null ? "" : info.signature);
        mTvCountLeft.setText(String.valueOf(MAX_LENGTH - mEditText.length()));
    }

    @OnClick(R.id.tv_finish)
    public void clickFinish() {
        String signature = mEditText.getText().toString().trim();
        // Unlike the nickname screen, an empty signature is not rejected and is sent as is. Only
        // text longer than 50 characters is dropped, silently.
        if (signature.length() > MAX_LENGTH) {
            return;
        }
        addDisposable(NikoUserHomepageApi.getInstance().editSignature(signature).subscribe(rsp -> {
            UserInfoBean info = UserMgr.getInstance().getUserInfo();
            if (info != null) {
                // The cache takes the locally trimmed signature, since the response's fields are
                // not read.
                info.signature = signature;
                UserMgr.getInstance().updateUserInfo(info);
            }
            // The result carries no data, so callers must reread the user info to see the new
            // signature.
            setResult(RESULT_OK);
            finish();
        }, e -> {
            KLog.error(TAG, e);
            // On failure the screen stays open with the typed text, so the user can retry.
            ToastUtil.showShort(R.string.edit_fail);
        }));
    }

    @OnClick(R.id.layout_root)
    public void clickRoot() {
        SystemUI.hideSoftKeyBoard(this);
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "编辑签名";
    }

    @Override
    protected View getLoadingTargetView() {
        return mLayoutRoot;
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
