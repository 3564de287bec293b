/*
 * Runs one of three SMS flows, chosen by the mode in the launching intent. Each mode maps to its
 * own send, verify and setup calls on INikoLoginService and to its own result stream, all tagged
 * with STR_USER. Requests return nothing; their outcomes arrive on the single stream subscribed in
 * initViewsAndEvents and go to onResult. onResult reads mPendingStep to tell whether a result
 * answers a send, a verify or a setup. A successful verify opens the password form, a successful
 * setup ends the screen with RESULT_OK, and a successful send only clears the reminder.
 */
package com.dallevex.niko.usersystem.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.duowan.ark.framework.service.ServiceCenter;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.login.eventbean.NikoRequestResult;
import com.dallevex.niko.usersystem.login.model.INikoLoginService;
import com.dallevex.niko.usersystem.widget.NikoVerificationInputView;
import com.dallevex.niko.usersystem.widget.VerificationInputView;
import com.huyaudbunify.util.Sha1Util;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import io.reactivex.Observable;

/**
 * Where the SMS code sent to a phone is typed, for a forgotten password, binding a phone or
 * changing the password. A verified code for a password shows the form for the new password; a
 * phone is bound with its code and the password typed after it, and the binding ends the screen.
 */
public class VerificationCodeInputActivity extends BaseActivity {
    /**
     * Mode values carried in KEY_MODE. Any value other than 2 or 3, and a missing extra, is
     * handled as finding the password by the default branch of each switch.
     */
    public static final int MODE_FIND_PWD = 1;
    public static final int MODE_BIND_PHONE = 2;
    public static final int MODE_MODIFY_PWD = 3;
    /** The request code of this screen: it ends with RESULT_OK once the code (and password) are set. */
    public static final int REQUEST_CODE = 31;
    static final String KEY_MODE = "mode";
    static final String KEY_AREA_CODE = "area_code";
    static final String KEY_MOBILE = "mobile";
    /**
     * Tag passed with every service call and to the result subject lookup, so the same string must
     * be used on both sides.
     */
    private static final String STR_USER = "VerificationCodeInputActivity";
    /**
     * Delivery types handed to the send calls as deliverType.
     */
    private static final int DELIVER_SMS = 0;
    private static final int DELIVER_CALL = 1;

    TextView mBtnResend;
    TextView mBtnSendCallSms;
    NikoVerificationInputView mVerifyView;
    ViewGroup mLnStatus;
    ViewGroup mLnRoot;
    LinearLayout mLnUnloginContainer;
    TextView mTvPhoneNumber;
    TextView mTvRemind;

    private int mMode;
    private String mAreaCode;
    private String mMobile;
    /**
     * Values of mPendingStep; 0 means no request is awaited.
     */
    private static final int STEP_SEND = 1;
    private static final int STEP_VERIFY = 2;
    private static final int STEP_SETUP = 3;
    /** The request whose result is awaited, since the service's results don't say which it was. */
    private int mPendingStep;
    /** The code typed for a phone binding, sent with the password. */
    private String mCode;

    /**
     * Started for a result with REQUEST_CODE, so the caller's onActivityResult sees RESULT_OK when
     * the flow completes.
     */
    public static void launch(Activity activity, int mode, String areaCode, String mobile) {
        Intent intent = new Intent(activity, VerificationCodeInputActivity.class);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_AREA_CODE, areaCode);
        intent.putExtra(KEY_MOBILE, mobile);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        mMode = intent.getIntExtra(KEY_MODE, MODE_FIND_PWD);
        mAreaCode = intent.getStringExtra(KEY_AREA_CODE);
        mMobile = intent.getStringExtra(KEY_MOBILE);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_verification_code;
    }

    /**
     * Looked up from ServiceCenter on each call rather than kept in a field.
     */
    private INikoLoginService service() {
        return ServiceCenter.getService(INikoLoginService.class);
    }

    /**
     * Called once, from initViewsAndEvents, so the stream follows the mode read in handleIntent at
     * that time.
     */
    private Observable<NikoRequestResult> results() {
        switch (mMode) {
            case MODE_BIND_PHONE:
                return service().getBindPhoneResultSubject(STR_USER);
            case MODE_MODIFY_PWD:
                return service().getModifyPswResultSubject(STR_USER);
            default:
                return service().getForgetPswResultSubject(STR_USER);
        }
    }

    @Override
    protected void initViewsAndEvents() {
        // Changing the password shows the number as given; the other modes prefix the area code.
        // For example, area code 62 and mobile 812 give "+62 812".
        mTvPhoneNumber.setText(mMode == MODE_MODIFY_PWD ? mMobile : "+" + mAreaCode + " " + mMobile);
        mLnUnloginContainer.setVisibility(mMode == MODE_FIND_PWD ? View.VISIBLE : View.GONE);
        mVerifyView.setOnVerificationCodeChangedListener(new VerificationInputView.OnVerificationCodeChangedListener() {
            @Override
            public void onInputCompleted(CharSequence seq) {
                verify(seq.toString());
            }

            @Override
            public void onVerCodeChanged(CharSequence seq, int start, int before, int count) {
            }
        });
        // Every result of the chosen stream lands in onResult. Stream errors are only printed,
        // after which no further results are received.
        addDisposable(results().compose(RxThreadComposeUtil.<NikoRequestResult>applySchedulers()).subscribe(this::onResult,
                Throwable::printStackTrace));
    }

    private void verify(String code) {
        // Binding sends no request at this point, so no step is left pending; the code goes out
        // later with the password.
        mPendingStep = mMode == MODE_BIND_PHONE ? 0 : STEP_VERIFY;
        switch (mMode) {
            case MODE_BIND_PHONE:
                // the phone is bound with the password it will log in with: asked first
                mCode = code;
                askPassword();
                break;
            case MODE_MODIFY_PWD:
                service().modifyPswSmsVerify(code, STR_USER);
                break;
            default:
                service().forgetPswSmsVerify(mAreaCode, mMobile, code, STR_USER);
                break;
        }
    }

    /**
     * Used by both the resend and the call buttons. It marks STEP_SEND so that a successful reply
     * only clears the reminder.
     */
    private void send(int deliverType) {
        mPendingStep = STEP_SEND;
        switch (mMode) {
            case MODE_BIND_PHONE:
                service().bindPhoneSmsSend(mAreaCode, mMobile, deliverType, STR_USER);
                break;
            case MODE_MODIFY_PWD:
                service().modifyPswSmsSend(deliverType, STR_USER);
                break;
            default:
                service().forgetPswSmsSend(mAreaCode, mMobile, deliverType, STR_USER);
                break;
        }
    }

    private void onResult(NikoRequestResult result) {
        // On failure the input turns red and the reminder shows the server's text, or retry_verify
        // when that text is empty. mPendingStep is kept, so the user can retry the same step.
        if (!result.mIsSuccess) {
            mVerifyView.setIsError(true);
            mTvRemind.setVisibility(View.VISIBLE);
            mTvRemind.setText(TextUtils.isEmpty(result.mDesc) ? getString(R.string.retry_verify) : result.mDesc);
            return;
        }
        mTvRemind.setVisibility(View.GONE);
        // For finding a password: a verify success opens the form, a later setup success
        // (STEP_SETUP) finishes with RESULT_OK, and a send success falls through both branches.
        // Binding reaches the finish only through its setup.
        if (mPendingStep == STEP_VERIFY && mMode != MODE_BIND_PHONE) {
            askPassword();
        } else if (mPendingStep != STEP_SEND) {
            setResult(RESULT_OK);
            finish();
        }
        // Cleared after each success so that a stale step cannot match the next result.
        mPendingStep = 0;
    }

    /** The code is right: the new password is typed in the form under it. */
    private void askPassword() {
        findViewById(R.id.ln_set_password).setVisibility(View.VISIBLE);
        // Set on every call, replacing the previous listener, so one tap sends one request.
        findViewById(R.id.btn_set_password).setOnClickListener(v -> {
            EditText input = findViewById(R.id.et_password);
            // An empty password is refused here with a toast and nothing is sent.
            if (TextUtils.isEmpty(input.getText())) {
                ToastUtil.showShort(R.string.niko_please_set_psw);
                return;
            }
            // the sign-in service keeps and compares the SHA-1 of a password, as the login form sends it
            String password = Sha1Util.SHA1(input.getText().toString());
            // Marked before the request so that its success reaches the finishing branch of
            // onResult.
            mPendingStep = STEP_SETUP;
            // Binding sends the area code, mobile, the code kept in mCode and the hashed password
            // in one call; the other modes send only the password, and finding a password also
            // sends the number.
            if (mMode == MODE_BIND_PHONE) {
                service().bindPhoneSmsVerifyAndSetPsw(mAreaCode, mMobile, mCode, password, STR_USER);
            } else if (mMode == MODE_MODIFY_PWD) {
                service().modifyPswSetup(password, STR_USER);
            } else {
                service().forgetPswSetup(mAreaCode, mMobile, password, STR_USER);
            }
        });
    }

    /**
     * Asks for a new code by SMS (DELIVER_SMS) in the current mode.
     */
    public void onResendSmsCodeClick() {
        send(DELIVER_SMS);
    }

    /**
     * Asks for the code through the DELIVER_CALL delivery type instead of SMS.
     */
    public void onSendSmsCodeCallClick() {
        send(DELIVER_CALL);
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "验证码输入";
    }

    @Override
    protected View getLoadingTargetView() {
        // Loading states cover the whole root layout.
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
