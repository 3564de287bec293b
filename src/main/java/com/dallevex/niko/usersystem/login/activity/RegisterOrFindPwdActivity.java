/*
 * Collects a mobile number and area code, asks the login service to send an SMS code for the mode
 * taken from the intent, and on success opens VerificationCodeInputActivity with that number. The
 * mode is read once in initViewsAndEvents to choose the result stream to subscribe to and whether
 * the agreement row shows. mPendingMobile links a click to its answer: sendSmsCodeClick sets it
 * before sending, and the result handler acts only while it is set, then clears it. When the
 * verification screen returns RESULT_OK, this screen finishes with RESULT_OK too.
 */
package com.dallevex.niko.usersystem.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.duowan.ark.framework.service.ServiceCenter;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.UrlUtil;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.usersystem.activity.VerificationCodeInputActivity;
import com.dallevex.niko.usersystem.login.eventbean.NikoRequestResult;
import com.dallevex.niko.usersystem.login.model.INikoLoginService;
import com.dallevex.niko.usersystem.login.util.AreaCodeUtil;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import io.reactivex.Observable;

/**
 * Asks for a phone number (with its area code) and sends it an SMS code: for a forgotten password,
 * or to bind the phone to the signed-in account. The code is then typed in
 * VerificationCodeInputActivity.
 */
public class RegisterOrFindPwdActivity extends BaseActivity {
    static final String KEY_MODE = "mode";
    static final String KEY_MOBILE = "mobile";
    private static final int REQUEST_AREA_CODE = 1;
    /**
     * Passed as the delivery type to both send calls.
     */
    private static final int DELIVER_SMS = 0;

    LinearLayout mLnRoot;
    LinearLayout mLnRemindContainer;
    TextView mBtnBindNow;
    EditText mEtMobile;
    LinearLayout mLnProtocol;
    TextView mTvProtocol;
    CheckBox mRbProtocol;
    ViewGroup mLnAreaCode;
    ImageView mIvFlag;
    TextView mTvAreaCode;
    ImageView mIvClearText;
    ImageView mIvTriangle;
    TextView mTvAreaName;

    /**
     * Find-password unless the intent or setMode chooses otherwise.
     */
    private int mMode = VerificationCodeInputActivity.MODE_FIND_PWD;
    private String mAreaCode;
    /**
     * Mobile of the request awaiting an answer; null means none, and results arriving then are
     * ignored.
     */
    private String mPendingMobile;

    public static void launchFindPassword(Activity activity, String mobile) {
        Intent intent = new Intent(activity, RegisterOrFindPwdActivity.class);
        intent.putExtra(KEY_MODE, VerificationCodeInputActivity.MODE_FIND_PWD);
        intent.putExtra(KEY_MOBILE, mobile);
        activity.startActivity(intent);
    }

    /**
     * Given to the service with each send and when subscribing to results, as this screen's name.
     */
    protected String strUser() {
        return "RegisterOrFindPwdActivity";
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // Without the extra, the current mode is kept.
        mMode = intent.getIntExtra(KEY_MODE, mMode);
    }

    /**
     * Only useful before initViewsAndEvents: the subscription and the agreement row follow the
     * mode read there, while sendSmsCodeClick reads it again on each click.
     */
    protected void setMode(int mode) {
        mMode = mode;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_register_or_find_pwd;
    }

    private INikoLoginService service() {
        return ServiceCenter.getService(INikoLoginService.class);
    }

    @Override
    protected void initViewsAndEvents() {
        // as the login forms start: Indonesia, until the phone's own area code is known or another is chosen
        mAreaCode = "62";
        mTvAreaCode.setText("+" + mAreaCode);
        // The lookup may answer later; an empty code keeps the current one.
        AreaCodeUtil.getAreaCode(this, (code, countryCode) -> {
            if (!TextUtils.isEmpty(code)) {
                mAreaCode = code;
                mTvAreaCode.setText("+" + mAreaCode);
            }
        });
        // With no mobile extra the field is left empty, since a TextView treats null text as
        // empty.
        mEtMobile.setText(getIntent().getStringExtra(KEY_MOBILE));
        mLnRemindContainer.setVisibility(View.GONE);
        // Hiding the agreement row in bind-phone mode also lifts the checkbox check in
        // sendSmsCodeClick.
        mLnProtocol.setVisibility(mMode == VerificationCodeInputActivity.MODE_BIND_PHONE ? View.GONE : View.VISIBLE);
        mRbProtocol.setChecked(true);
        Observable<NikoRequestResult> results = mMode == VerificationCodeInputActivity.MODE_BIND_PHONE
                ? service().getBindPhoneResultSubject(strUser()) : service().getForgetPswResultSubject(strUser());
        addDisposable(results.compose(RxThreadComposeUtil.<NikoRequestResult>applySchedulers()).subscribe(result -> {
            // A result not preceded by a click here is dropped.
            if (mPendingMobile == null) {
                return;
            }
            if (result.mIsSuccess) {
                VerificationCodeInputActivity.launch(this, mMode, mAreaCode, mPendingMobile);
            } else {
                mLnRemindContainer.setVisibility(View.VISIBLE);
                // An empty description falls back to the generic network error text.
                ToastUtil.showShort(TextUtils.isEmpty(result.mDesc) ? getString(R.string.login_network_error) : result.mDesc);
            }
            // Cleared on both outcomes, so each click is matched with at most one result.
            mPendingMobile = null;
        }, Throwable::printStackTrace));
    }

    public void sendSmsCodeClick() {
        // Input of only whitespace counts as empty, and then nothing is sent.
        String mobile = mEtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        // The agreement must be checked only while its row is visible.
        if (mLnProtocol.getVisibility() == View.VISIBLE && !mRbProtocol.isChecked()) {
            return;
        }
        // Set before sending, so an answer arriving at once still finds it.
        mPendingMobile = mobile;
        if (mMode == VerificationCodeInputActivity.MODE_BIND_PHONE) {
            service().bindPhoneSmsSend(mAreaCode, mobile, DELIVER_SMS, strUser());
        } else {
            service().forgetPswSmsSend(mAreaCode, mobile, DELIVER_SMS, strUser());
        }
    }

    public void BindNowClick() {
        sendSmsCodeClick();
    }

    public void protocolClick() {
        WebBrowserActivity.launch(this, UrlUtil.getUserProtocolUrl(), "");
    }

    public void chooseAreaCodeClick() {
        startActivityForResult(new Intent(this, ChooseAreaCodeActivity.class), REQUEST_AREA_CODE);
    }

    public void onClearClick() {
        mEtMobile.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed verification closes this screen; any other result leaves the number
        // here for another try.
        if (requestCode == VerificationCodeInputActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // the password is set (or the phone bound): back to where this screen was opened from
            setResult(RESULT_OK);
            finish();
            return;
        }
        // A chosen area code replaces both the detected one and the default.
        if (requestCode == REQUEST_AREA_CODE && resultCode == RESULT_OK && data != null) {
            mAreaCode = data.getStringExtra(ChooseAreaCodeActivity.KEY_AREA_CODE);
            mTvAreaCode.setText("+" + mAreaCode);
            mTvAreaName.setText(data.getStringExtra(ChooseAreaCodeActivity.KEY_COUNTRY_NAME));
        }
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "手机号输入";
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
