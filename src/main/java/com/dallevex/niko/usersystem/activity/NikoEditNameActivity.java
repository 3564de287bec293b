/*
 * Edits a nickname. handleIntent() reads whether to call the API and an optional starting name.
 * initViewsAndEvents() fills the field, falls back to the signed-in user's cached nickname, and
 * keeps a remaining-characters counter current. finishEdit() validates the trimmed text. It either
 * hands the text straight back as the result, or sends it to the user system and, on success,
 * updates the cached user info and returns the server's name.
 */
package com.dallevex.niko.usersystem.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.duowan.Show.UserSysNickNameReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserSysApi;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * Edits a nickname. With "isCallApi" (the default) the name is saved on the user system for the
 * signed-in user; without it the name only goes back to the caller as "nickname".
 */
public class NikoEditNameActivity extends BaseActivity {
    private static final String TAG = "NikoEditNameActivity";
    public static final String KEY_IS_CALL_API = "isCallApi";
    public static final String KEY_NICKNAME = "nickname";
    /**
     * The counter shows MAX_LENGTH minus the current length, for example 14 characters shows 6. It
     * goes negative if more than 20 characters are entered.
     */
    static final int MAX_LENGTH = 20;

    private View mRoot;
    private EditText mEditText;
    private TextView mTvCountLeft;
    /**
     * Set here and again in handleIntent, both defaulting to true, so a missing extra means the
     * name is saved on the server.
     */
    private boolean mIsCallApi = true;
    private String mNickName;

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        mIsCallApi = intent.getBooleanExtra(KEY_IS_CALL_API, true);
        mNickName = intent.getStringExtra(KEY_NICKNAME);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_edit_text;
    }

    @Override
    protected void initViewsAndEvents() {
        mRoot = findViewById(R.id.layout_root);
        mEditText = findViewById(R.id.et_nickname);
        mTvCountLeft = findViewById(R.id.tv_count_left);
        mRoot.setOnClickListener(v -> SystemUI.hideSoftKeyBoard(this));
        findViewById(R.id.tv_finish).setOnClickListener(v -> finishEdit());
        // The cached user nickname is used only when the caller passed no name. If nobody is
        // signed in, mNickName stays null and the field starts empty.
        if (mNickName == null && UserMgr.getInstance().getUserInfo() != null) {
            mNickName = UserMgr.getInstance().getUserInfo().nickName;
        }
        mEditText.setHint(R.string.nickname);
        // The watcher is attached before setText, so the initial text also passes through
        // afterTextChanged.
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
        mEditText.setText(mNickName);
        // Sets the counter explicitly for the starting text, for example "Niko" gives 20 - 4 = 16.
        mTvCountLeft.setText(String.valueOf(MAX_LENGTH - mEditText.length()));
    }

    private void finishEdit() {
        // Trimming means leading and trailing spaces neither count toward the limit nor get saved.
        // An all-space entry becomes empty.
        String name = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(R.string.nickname_can_not_null);
            return;
        }
        // Over-long names are rejected silently, with no toast, and the screen stays open.
        if (name.length() > MAX_LENGTH) {
            return;
        }
        // Local mode returns the trimmed name under KEY_NICKNAME without any network call.
        if (!mIsCallApi) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_NICKNAME, name));
            finish();
            return;
        }
        UserSysNickNameReq req = new UserSysNickNameReq();
        req.tId = UdbUtil.createRequestUserId();
        // The request carries the signed-in user's UDB id together with the new name.
        req.lUdbUserId = UserMgr.getInstance().getUserUdbId();
        req.sNickName = name;
        // The loading view shown here is hidden in both the success callback and the error
        // callback.
        showLoading(ResourceUtils.getString(R.string.nickname_editing));
        addDisposable(RetrofitManager.getInstance().get(NikoUserSysApi.class).updateNickName(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    hideLoading();
                    UserInfoBean info = UserMgr.getInstance().getUserInfo();
                    if (info != null) {
                        // The cache and the returned result both take rsp.nickName from the server
                        // rather than the locally typed name, so any change the server makes to
                        // the name is what the caller sees.
                        info.nickName = rsp.nickName;
                        UserMgr.getInstance().updateUserInfo(info);
                    }
                    setResult(RESULT_OK, new Intent().putExtra(KEY_NICKNAME, rsp.nickName));
                    finish();
                }, e -> {
                    hideLoading();
                    KLog.error(TAG, e);
                    // Only a TafException carrying ACCOUNT_EXPIRED shows the login-expired
                    // message. Every other failure, including non-Taf errors, shows the generic
                    // edit-failed text, and the screen stays open for a retry.
                    ToastUtil.showShort(e instanceof TafException && ((TafException) e).getResultCode() == ErrorCode.ACCOUNT_EXPIRED
                            ? R.string.nm_error_login_expired : R.string.edit_fail);
                }));
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "编辑昵称";
    }

    @Override
    protected View getLoadingTargetView() {
        return mRoot;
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
