/*
 * Runs login by connecting two form fragments with LoginPresenterImpl. A form calls back through
 * its Listener methods (send code, phone login, password login, forgot password, third-party
 * login), and those calls are handed to the presenter. onSmsSendResult and onLoginResult receive
 * the outcomes and pass them on to the form that is showing. mCurrentForm tracks that form and is
 * set only after the fragment transaction has committed. Activity results are forwarded to
 * ThirdLoginUtil, which is released in onDestroy.
 */
package com.dallevex.niko.usersystem.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.fragment.NikoMobilePhoneLoginFragment;
import com.dallevex.niko.usersystem.login.eventbean.NikoLoginResult;
import com.dallevex.niko.usersystem.login.eventbean.NikoRequestResult;
import com.dallevex.niko.usersystem.login.fragment.NikoAccountLoginFragment;
import com.dallevex.niko.usersystem.login.presenter.impl.LoginPresenterImpl;
import com.dallevex.niko.usersystem.login.view.ILoginView;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The login screen: logging in with a phone and SMS code (the first form), with an account and
 * password (the second form), or with Google, Facebook or Twitter. A first login whose profile is
 * incomplete goes on to NikoPersonalInfoCompleteActivity. On success the screen closes with
 * RESULT_OK and tells getUserLoggingStateSubject's subscribers the subject id it was opened for.
 */
public class LoginActivity extends BaseActivity<LoginActivity, LoginPresenterImpl>
        implements NikoMobilePhoneLoginFragment.Listener, NikoAccountLoginFragment.Listener {

    /**
     * handleIntent reads these extra keys. The source is passed on to the profile-completion
     * screen, and the subject id is sent out again after a successful login.
     */
    public static final String KEY_FROM = "from";
    public static final String KEY_TARGET_SUBJECT_ID = "target_subject_id";

    /**
     * The subject is static, so it carries logins from every LoginActivity instance. A
     * PublishSubject sends only to subscribers present at emission time and replays nothing to
     * later ones.
     */
    private static final PublishSubject<Integer> sUserLoggingStateSubject = PublishSubject.create();

    private NikoMobilePhoneLoginFragment mPhoneFragment;
    private NikoAccountLoginFragment mAccountFragment;
    private ILoginView mCurrentForm;
    private View mTvSwitch;
    private View mRoot;
    private int mTargetSubjectId;
    private String mFrom;

    /**
     * Any extras in the bundle are copied onto the Intent. The result comes back to the calling
     * activity under requestCode.
     */
    public static void launch(Activity activity, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Fragment fragment, int requestCode, Bundle bundle) {
        // A fragment without a context is not attached, so the call quietly does nothing.
        if (fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Emits the target subject id of each login screen that ended with a login.
     */
    public static Observable<Integer> getUserLoggingStateSubject() {
        return sUserLoggingStateSubject;
    }

    @Override
    public LoginPresenterImpl createPresenter() {
        return new LoginPresenterImpl();
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // If the extras are missing, the subject id is 0 and the source is null.
        mTargetSubjectId = intent.getIntExtra(KEY_TARGET_SUBJECT_ID, 0);
        mFrom = intent.getStringExtra(KEY_FROM);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_login;
    }

    @Override
    protected void initViewsAndEvents() {
        mRoot = findViewById(R.id.login_root);
        mTvSwitch = findViewById(R.id.tv_login_switch);
        findViewById(R.id.iv_login_close).setOnClickListener(v -> finish());
        // The forms are told apart by identity. Anything other than the phone form, the account
        // form included, switches back to the phone form.
        mTvSwitch.setOnClickListener(v -> {
            if (mCurrentForm == mPhoneFragment) {
                showAccountForm();
            } else {
                showPhoneForm();
            }
        });
        // Both forms are created once, and every switch replaces the container with one of these
        // same two instances.
        mPhoneFragment = new NikoMobilePhoneLoginFragment();
        mAccountFragment = new NikoAccountLoginFragment();
        showPhoneForm();
    }

    private void showPhoneForm() {
        // commitNow attaches the form before mCurrentForm points at it, so results that come in
        // right after a switch reach a form that has been added.
        getSupportFragmentManager().beginTransaction().replace(R.id.login_fragment_container, mPhoneFragment).commitNow();
        mCurrentForm = mPhoneFragment;
    }

    private void showAccountForm() {
        getSupportFragmentManager().beginTransaction().replace(R.id.login_fragment_container, mAccountFragment).commitNow();
        mCurrentForm = mAccountFragment;
    }

    /**
     * If no form has been shown yet, the result is dropped. On failure the form is told first, and
     * then a toast shows the description, or the network-error text when the description is empty.
     */
    public void onSmsSendResult(NikoRequestResult result) {
        if (mCurrentForm == null) {
            return;
        }
        if (result.mIsSuccess) {
            mCurrentForm.onSendSmsCodeSuccess(result.mStrMobile);
        } else {
            mCurrentForm.onSendCodeError(result.mErrorCode, result.mDesc);
            ToastUtil.showShort(TextUtils.isEmpty(result.mDesc) ? getString(R.string.login_network_error) : result.mDesc);
        }
    }

    public void onLoginResult(NikoLoginResult result) {
        // The order matters: the form hears first, then RESULT_OK is set before finish so the
        // caller receives it, and subscribers get the target subject id.
        if (result.mIsSuccess) {
            if (mCurrentForm != null) {
                mCurrentForm.onLoginSuccess();
            }
            setResult(RESULT_OK);
            sUserLoggingStateSubject.onNext(mTargetSubjectId);
            finish();
        } else if (result.isNeedCompleteInfo()) {
            long uid = result.mLoginData == null ? 0 : result.mLoginData.uid;
            String token = result.mLoginData == null ? "" : result.mLoginData.biztoken;
            if (mCurrentForm != null) {
                mCurrentForm.onLoginToInfoComplete(result.mUserInfoStatusRsp, uid, token);
            }
            NikoPersonalInfoCompleteActivity.launch(this, result.mUserInfoStatusRsp,
                    NikoPersonalInfoCompleteActivity.USER_TYPE_REGISTER_BEFORE, mFrom, "", uid, token);
        } else {
            // The reason is handed to the form as its enum name, or as "" when there is none.
            String reason = result.mReason == null ? "" : result.mReason.name();
            if (mCurrentForm != null) {
                mCurrentForm.onLoginFail(result.mErrorCode, result.mDesc, reason);
            }
            // If the description is empty, the generic third-party failure text is shown,
            // whichever login path failed.
            ToastUtil.showShort(TextUtils.isEmpty(result.mDesc) ? getString(R.string.third_login_failed) : result.mDesc);
        }
    }

    @Override
    public void sendVerifyCode(String areaCode, String phone) {
        presenter.sendSmsCode(areaCode, phone);
    }

    @Override
    public void onMobilePhoneLogin(String areaCode, String phone, String verifyCode) {
        presenter.loginWithSms(areaCode, phone, verifyCode);
    }

    @Override
    public void onAccountPwdLogin(String areaCode, String mobile, String pwd) {
        presenter.loginAccountPwd(areaCode, mobile, pwd);
    }

    @Override
    public void onSwitchForgetPassword(String mobile) {
        // The number typed so far is passed on, so the password-recovery screen can start from it.
        RegisterOrFindPwdActivity.launchFindPassword(this, mobile);
    }

    @Override
    public void onSwitchVerificationCodeLogin() {
        // The account form uses this to return to the phone form, which also keeps mCurrentForm in
        // step.
        showPhoneForm();
    }

    @Override
    public void googleLogin() {
        presenter.loginGoogle();
    }

    @Override
    public void facebookLogin() {
        presenter.loginFacebook();
    }

    @Override
    public void twitterLogin() {
        presenter.loginTwitter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to ThirdLoginUtil after the base handling, so the
        // screens of the third-party sign-ins report back to it.
        ThirdLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The third-party helper is released before the base class finishes destroying the screen.
        ThirdLoginUtil.getInstance().deInit();
        super.onDestroy();
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "登录页";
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
