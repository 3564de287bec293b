/*
 * Runs on the BaseActivity lifecycle. handleIntent picks the masked number, and initViewsAndEvents
 * sets the views from it and subscribes to the login service's result subject for this screen's
 * tag. A tap then sends the code request under the same tag, and the mSending flag pairs each
 * result with a request made here.
 */
package com.dallevex.niko.usersystem.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.duowan.ark.framework.service.ServiceCenter;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.login.eventbean.NikoRequestResult;
import com.dallevex.niko.usersystem.login.model.INikoLoginService;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * Changes the signed-in user's password: an SMS code goes to the bound phone ("number", masked),
 * then VerificationCodeInputActivity takes the code and the new password. Without a bound phone
 * the screen offers to bind one.
 */
public class ModifyPasswordActivity extends BaseActivity {
    /**
     * The same tag is passed to the send call and to the result subject.
     */
    private static final String STR_USER = "ModifyPasswordActivity";
    private static final int DELIVER_SMS = 0;

    LinearLayout mLnRoot;
    LinearLayout mLnRemindContainer;
    TextView mBtnBindNow;
    TextView mBtnRebindPhone;
    TextView mTvPhoneNumber;

    /**
     * A null or empty value means no bound phone is known.
     */
    private String mMobileMask;
    /**
     * sendSmsCodeClick sets this flag, and the first result after it clears it.
     */
    private boolean mSending;

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        mMobileMask = intent.getStringExtra("number");
        // The intent's number wins, and the signed-in user's mask is the fallback. Both may be
        // empty.
        if (TextUtils.isEmpty(mMobileMask) && UserMgr.getInstance().getUserInfo() != null) {
            mMobileMask = UserMgr.getInstance().getUserInfo().mobileMask;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_modify_password;
    }

    @Override
    protected void initViewsAndEvents() {
        boolean hasPhone = !TextUtils.isEmpty(mMobileMask);
        mTvPhoneNumber.setText(mMobileMask);
        // With no phone, the bind reminder shows and the rebind button hides; with a phone, it is
        // the reverse.
        mLnRemindContainer.setVisibility(hasPhone ? View.GONE : View.VISIBLE);
        mBtnRebindPhone.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
        addDisposable(ServiceCenter.getService(INikoLoginService.class).getModifyPswResultSubject(STR_USER)
                .compose(RxThreadComposeUtil.<NikoRequestResult>applySchedulers())
                .subscribe(result -> {
                    // A result that arrives while no request from this screen is pending is
                    // ignored.
                    if (!mSending) {
                        return;
                    }
                    mSending = false;
                    if (result.mIsSuccess) {
                        // The code screen gets the modify-password mode and the same mask.
                        VerificationCodeInputActivity.launch(this, VerificationCodeInputActivity.MODE_MODIFY_PWD, "", mMobileMask);
                    } else {
                        // A failure with no description falls back to the network error text.
                        ToastUtil.showShort(TextUtils.isEmpty(result.mDesc) ? getString(R.string.login_network_error) : result.mDesc);
                    }
                }, Throwable::printStackTrace));
    }

    public void sendSmsCodeClick() {
        mSending = true;
        // The flag is set before sending, so an answer that arrives at once is not ignored.
        ServiceCenter.getService(INikoLoginService.class).modifyPswSmsSend(DELIVER_SMS, STR_USER);
    }

    public void BindNowClick() {
        startActivity(new Intent(this, BindPhoneActivity.class));
        // The binding screen replaces this one, so coming back here needs a new launch.
        finish();
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "修改密码";
    }

    @Override
    protected View getLoadingTargetView() {
        return mLnRoot;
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
