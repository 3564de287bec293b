/*
 * Shows a phone-number-and-password login form and passes each login request to the hosting
 * activity through Listener, after requiring the agreement checkbox for password, Google, Facebook
 * and Twitter login. initViewsAndEvents wires the fields, restores a stored phone number, builds
 * the clickable agreement text and asks for location permission. A grant resolves the area code
 * and starts a location fix, while a denial shows a dialog that leads to system settings. The area
 * code, country code and country name are shared state: they start as defaults, and AreaCodeUtil
 * or the ChooseAreaCodeActivity result can replace them. updateCountryCodeUI then redraws the
 * code, flag and name, and the name may wait for the area-code list to load asynchronously.
 */
package com.dallevex.niko.usersystem.login.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.FixedLinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.Show.UserInfoStatusRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.niko.common.utils.CountryUtil;
import com.dallevex.niko.common.utils.UrlUtil;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.common.widget.CommonDialog;
import com.dallevex.niko.usersystem.bean.AreaCode;
import com.dallevex.niko.usersystem.login.activity.ChooseAreaCodeActivity;
import com.dallevex.niko.usersystem.login.util.AreaCodeUtil;
import com.dallevex.niko.usersystem.login.view.ILoginView;
import com.huyaudbunify.util.Sha1Util;

import huya.com.anotation.FragmentPermission;
import huya.com.anotation.OnDenied;
import huya.com.anotation.OnGranted;
import huya.com.anotation.OnNeverAsk;
import huya.com.anotation.OnShowRationale;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.permission.PermissionCompat;
import huya.com.libcommon.permission.PermissionTool;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.CustomClickSpan;

import java.util.HashMap;
import java.util.Map;

@FragmentPermission
public class NikoAccountLoginFragment extends BaseFragment implements ILoginView, View.OnClickListener {
    /**
     * Preference file and key that hold the phone number read back into the mobile field when the
     * views are initialised.
     */
    private static final String KEY_MOBILE_CONFIG = "pwd_config";
    private static final String KEY_MOBILE = "key_pwd";

    @BindView(R.id.btn_login)
    TextView mBtnLogin;
    @BindView(R.id.et_mobile)
    EditText mEtMobile;
    @BindView(R.id.iv_clear_phone_text)
    ImageView mIvClearPhone;
    @BindView(R.id.niko_check_agree)
    CheckBox mCbAgreement;
    @BindView(R.id.niko_text_agree)
    TextView mTvAgreement;
    @BindView(R.id.et_password)
    EditText mEtPassword;

    @BindView(R.id.btn_password_lock)
    ToggleButton mBtnLock;
    @BindView(R.id.iv_clear_psw_text)
    ImageView mIvClearPassword;
    @BindView(R.id.btn_forget_password)
    TextView mTvForgetPassword;
    @BindView(R.id.btn_mobile_phone_login)
    TextView mTvMobilePhoneLogin;

    @BindView(R.id.iv_flag)
    ImageView mIvFlag;
    @BindView(R.id.tv_area_name)
    TextView mTvAreaName;
    @BindView(R.id.tv_area_code)
    TextView mTvAreaCode;
    @BindView(R.id.iv_area_triangle)
    ImageView mIvTriangle;

    /**
     * Defaults used until a location-based lookup or the area chooser replaces them. The flag
     * lookup and the name lookup both match on the area code together with the country code, so
     * these values must change together.
     */
    private String mAreaCode = "62";
    private String mCountryName = "Indonesia";
    private String mCountryCode = "ID";

    /**
     * Area-code list that getCountryNameByCode loads lazily on its first call and then reuses for
     * every later name lookup.
     */
    private AreaCode mListAreaCode;
    /**
     * Set only when the host activity implements Listener. Every call site checks for null, so
     * without such a host the buttons do nothing.
     */
    private Listener mListener;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On each ACTION_DOWN that lands outside the focused EditText, the keyboard is hidden.
        // Returning true consumes every touch that reaches the root view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity() != null && isShouldHideKeyboard(getActivity().getCurrentFocus(), event)) {
                        hideKeyboard();
                    }
                }
                return true;
            });
        }
        return view;
    }

    /**
     * Compares the raw screen position of the touch with the focused view's bounds on screen.
     * Example: a field at (100, 400) sized 500x80 spans x 100..600 and y 400..480, so a tap at
     * (300, 700) returns true. Because the comparisons are strict, a touch exactly on an edge
     * counts as outside. Returns false when nothing has focus or the focused view is not an
     * EditText.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view in the window
     * holds focus.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity instanceof Listener) {
            mListener = (Listener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_login_account;
    }

    /**
     * A tap on a field that is not focused yet gives it focus and shows the keyboard. A tap on a
     * field that is already focused adds nothing here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_mobile:
                if (!mEtMobile.isFocused()) {
                    showSoftKeyBoard(mEtMobile, true);
                }
                break;
            case R.id.et_password:
                if (!mEtPassword.isFocused()) {
                    showSoftKeyBoard(mEtPassword, true);
                }
                break;
        }

    }

    @OnClick(R.id.iv_clear_phone_text)
    void onClearPhoneClick() {
        mEtMobile.setText("");
    }

    @OnClick(R.id.iv_clear_psw_text)
    void onClearPswClick() {
        mEtPassword.setText("");
    }

    /**
     * Both keyboards are hidden before the chooser opens. Request code 1 must match the check in
     * onActivityResult, or the chosen area code is ignored.
     */
    @OnClick({R.id.layout_area_code})
    void chooseAreaCodeClick() {
        showSoftKeyBoard(mEtMobile, false);
        showSoftKeyBoard(mEtPassword, false);
        Intent intent = new Intent(getContext(), ChooseAreaCodeActivity.class);
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.btn_mobile_phone_login)
    void mobilePhoneLoginClick() {

        NikoTrackerManager.getInstance().onEvent(EventEnum.LOGIN_VERIFICATION_BUTTON_CLICK);

        if (mListener != null) {
            mListener.onSwitchVerificationCodeLogin();
        }
    }

    /**
     * Passes the current phone text to the host, even when it is empty.
     */
    @OnClick(R.id.btn_forget_password)
    void forgetPasswordClick() {
        String mobilePhone = mEtMobile.getText().toString();
        if (mListener != null) {
            mListener.onSwitchForgetPassword(mobilePhone);
        }
    }

    /**
     * Each third-party login repeats the agreement check and stops with a toast before reaching
     * the listener.
     */
    @OnClick(R.id.btn_google_login)
    void googleClick() {
        if (!mCbAgreement.isChecked()) {
            ToastUtil.showShort(R.string.niko_agreement_toast);
            return;
        }
        if (mListener != null) {
            mListener.googleLogin();
        }
    }

    @OnClick(R.id.btn_facebook_login)
    void facebookClick() {
        if (!mCbAgreement.isChecked()) {
            ToastUtil.showShort(R.string.niko_agreement_toast);
            return;
        }
        if (mListener != null) {
            mListener.facebookLogin();
        }
    }

    @OnClick(R.id.btn_twitter_login)
    void twitterClick() {
        if (!mCbAgreement.isChecked()) {
            ToastUtil.showShort(R.string.niko_agreement_toast);
            return;
        }
        if (mListener != null) {
            mListener.twitterLogin();
        }
    }

    /**
     * Returns null when the host activity is not a BaseActivity.
     */
    @Override
    public RxActivityLifeManager getRxActivityLifeManager() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getRxActivityLifeManager();
        }
        return null;
    }

    /**
     * Runs in this order: agreement check, hide keyboards, then require a non-empty phone number.
     * Also reached from the password field's Done action.
     */
    @OnClick(R.id.btn_login)
    void loginClick() {
        if (!mCbAgreement.isChecked()) {
            ToastUtil.showShort(R.string.niko_agreement_toast);
            return;
        }
        showSoftKeyBoard(mEtMobile, false);
        showSoftKeyBoard(mEtPassword, false);
        SystemUI.hideSoftKeyBoard(getActivity());
        String mobilePhone = mEtMobile.getText().toString();

        if (TextUtils.isEmpty(mobilePhone)) {
            ToastUtil.showShort(R.string.mobile_phone);
            // The tracking event records why the attempt stopped, here with result "no_phone".
            Map<String, String> params = new HashMap<>();
            params.put("result", "no_phone");
            NikoTrackerManager.getInstance().onEvent(EventEnum.LOGIN_LOGINBT_CLICK, params);

            return;
        }

        // The password is not required to be non-empty: an empty one becomes "" and still goes
        // through the SHA-1 hash below.
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            password = "";
        }

        if (mListener != null) {
            // The host receives the current area code, the raw phone text and the SHA-1 of the
            // password, never the plain password.
            mListener.onAccountPwdLogin(mAreaCode, mobilePhone, Sha1Util.SHA1(password));
        }
    }


    /**
     * The ILoginView result callbacks are no-ops in this fragment.
     */
    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginToInfoComplete(UserInfoStatusRsp userInfoStatusRsp, long lUid, String sToken) {

    }

    @Override
    public void onLoginFail(int code, String message, String sData) {


    }

    @Override
    public void onSendSmsCodeSuccess(String account) {

    }

    @Override
    public void onSendCodeError(int code, String errString) {

    }

    /**
     * On grant, the area code is resolved first and then a location fix is requested.
     */
    @OnGranted({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    void granted() {
        updateCountryCode();
        updateLocationInfo();
    }

    @OnShowRationale({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    void onShowRationale() {
    }

    /**
     * Stops at once if the fragment is detached. The dialog cannot be cancelled by an outside tap.
     */
    @OnDenied({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    void onDenied() {
        if (getActivity() == null) {
            return;
        }
        new CommonDialog(getActivity())
                .setShowType(1)
                .setMessage(ResourceUtils.getString(R.string.ios_gps))
                .setPositiveButtonText(ResourceUtils.getString(R.string.avatar_authority_popup_button1))
                .setOutsideCancelable(false)
                .setDialogListener(new CommonDialog.NormalDialogListener() {

                    // Dismissing still resolves the area code, so the form gets a code even
                    // without location access.
                    @Override
                    public void onDismiss(int which) {
                        updateCountryCode();
                    }

                    @Override
                    public void onPositiveButtonClick(View v) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Tries the permission settings screen first and falls back to the app
                        // details screen when that call returns false.
                        if (!PermissionTool.gotoPermissionSetting(getActivity())) {
                            PermissionTool.gotoAppDetailSetting(getActivity(), getActivity().getPackageName());
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(View v) {

                    }
                }).show();
    }

    /**
     * When the user has chosen never to be asked again, the code is resolved without showing any
     * dialog.
     */
    @OnNeverAsk({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    void onNeverAsk() {
        updateCountryCode();
    }

    /**
     * The lookup result is asynchronous. An empty code keeps the current values, while a non-empty
     * code replaces both the area code and the country code, followed by a UI refresh.
     */
    private void updateCountryCode() {
        AreaCodeUtil.getAreaCode(getContext(), new AreaCodeUtil.OnGetCountryCodeListener() {
            @Override
            public void onSuccess(String code, String countryCode) {
                if (!CommonUtil.isEmpty(code)) {
                    mAreaCode = code;
                    mCountryCode = countryCode;
                    updateCountryCodeUI();
                }
            }
        });
    }

    /**
     * With the defaults the label reads "+62". Each view is null-checked before it is used, since
     * this can also run from asynchronous callbacks. The country name is updated separately
     * through getCountryNameByCode.
     */
    private void updateCountryCodeUI() {
        if (mTvAreaCode != null) {
            mTvAreaCode.setText("+" + mAreaCode);
        }

        getCountryNameByCode(mAreaCode, mCountryCode);

        int res = CountryUtil.getFlagDrawableRes(mAreaCode, mCountryCode);

        if (mIvFlag != null) {
            mIvFlag.setImageResource(res);
        }
    }

    /**
     * An empty name keeps the previous name, but the label is still rewritten with it.
     */
    public void onUpdateCountryName(String countryName) {
        if (!TextUtils.isEmpty(countryName)) {
            mCountryName = countryName;
        }

        if (mTvAreaName != null) {
            mTvAreaName.setText(mCountryName);
        }
    }

    /**
     * On the first call the list loads asynchronously and is cached, and the arguments are
     * captured for the callback. A load error leaves the displayed name unchanged.
     */
    public void getCountryNameByCode(String codeArea, String codeCountry) {
        if (mListAreaCode != null) {
            loadCountryNameByCode(codeArea, codeCountry);
        } else {
            AreaCodeUtil.loadAreaCode(new AreaCodeUtil.OnLoadListener() {
                @Override
                public void onSuccess(AreaCode areaCode) {
                    mListAreaCode = areaCode;
                    loadCountryNameByCode(codeArea, codeCountry);
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    /**
     * An entry matches only when both its area code and its country code are equal, which
     * separates entries that share an area code. Every match calls onUpdateCountryName, so the
     * last match wins, and no match leaves the name as it was.
     */
    private void loadCountryNameByCode(String codeArea, String codeCountry) {
        for (AreaCode.Data codeArea_i : mListAreaCode.data) {
            if (TextUtils.equals(codeArea_i.code, codeArea) && TextUtils.equals(codeArea_i.countryCode, codeCountry)) {
                onUpdateCountryName(codeArea_i.name);
            }
        }
    }

    /**
     * Starts a location fix through GoogleLocationMgr. Its result is not read in this method.
     */
    @SuppressLint("CheckResult")
    private void updateLocationInfo() {
        final GoogleLocationMgr locationMgr = GoogleLocationMgr.instance();
        locationMgr.locate(getActivity());
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * The area triangle is mirrored for right-to-left languages. The agreement text and the
     * default country UI are set before the permission request, so the form is complete even if
     * the request never returns a grant.
     */
    @Override
    protected void initViewsAndEvents() {
        if (LanguageUtil.isRTL()) {
            mIvTriangle.setScaleX(-1f);
        }

        initUserAgreement();
        updateCountryCodeUI();

        PermissionCompat.requestPermission(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});

        // When checked, the password is shown as visible text; otherwise it is masked again.
        mBtnLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // The typeface is saved and reapplied because switching to the password input
                    // type can replace it.
                    Typeface typeface = mEtPassword.getTypeface();
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEtPassword.setTypeface(typeface);
                }
                // The cursor is moved to the end because changing the input type can reset the
                // selection.
                mEtPassword.setSelection(mEtPassword.getText().length());
            }
        });

        mEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Unlike the password field, the phone clear icon depends only on whether there is
            // text, not on focus.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mIvClearPhone.setVisibility(View.VISIBLE);
                } else {
                    mIvClearPhone.setVisibility(View.GONE);
                }
            }
        });

        // On gaining focus, the clear icon is shown only if there is text. On losing focus, the
        // icon and the keyboard are both hidden.
        mEtMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mEtMobile.getText().length() > 0) {
                        mIvClearPhone.setVisibility(View.VISIBLE);
                    } else {
                        mIvClearPhone.setVisibility(View.GONE);
                    }

                } else {
                    mIvClearPhone.setVisibility(View.GONE);
                }
                if (!hasFocus) {
                    showSoftKeyBoard(mEtMobile, false);
                }
            }
        });

        // The keyboard's Next action moves focus and the keyboard to the password field. Other
        // actions are left to default handling.
        mEtMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEtPassword.requestFocus();
                    showSoftKeyBoard(mEtPassword, true);
                    return true;
                }
                return false;
            }
        });

        // Setting the restored text here fires the phone watcher added above, so the clear icon
        // matches the restored number. Moving this before the watcher would leave the icon stale.
        String preMobile = SharedPreferenceManager.ReadStringPreferences(KEY_MOBILE_CONFIG, KEY_MOBILE, "");
        mEtMobile.setText(preMobile);
        mEtMobile.requestFocus();
        if (!TextUtils.isEmpty(preMobile) && preMobile.length() > 0) {
            mEtMobile.setSelection(preMobile.length());
        }
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password clear icon also requires focus, so text typed or set while the
                // field is unfocused keeps it hidden.
                if (s.length() > 0 && mEtPassword.isFocused()) {
                    mIvClearPassword.setVisibility(View.VISIBLE);
                } else {
                    mIvClearPassword.setVisibility(View.GONE);
                }
            }
        });
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mEtPassword.getText().length() > 0) {
                        mIvClearPassword.setVisibility(View.VISIBLE);
                    } else {
                        mIvClearPassword.setVisibility(View.GONE);
                    }

                } else {
                    mIvClearPassword.setVisibility(View.GONE);
                }
                if (!hasFocus) {
                    showSoftKeyBoard(mEtPassword, false);
                }
            }
        });

        // The keyboard's Done action submits the form through the same path as the login button.
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginClick();
                    return true;
                }
                return false;
            }
        });

        // Routes taps on both fields to this fragment's onClick.
        mEtMobile.setOnClickListener(this);
        mEtPassword.setOnClickListener(this);

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onNetworkConnected(int netWorkType) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    /**
     * Hides any keyboard still open for the phone field when the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showSoftKeyBoard(mEtMobile, false);
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    /*************************************选择国籍*****************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to request code 1 with RESULT_OK and non-null data. A missing or empty
        // area_code leaves everything unchanged.
        if (data != null && resultCode == Activity.RESULT_OK
                && requestCode == 1) {
            String code = data.getStringExtra("area_code");
            String country_code = data.getStringExtra("country_code");
            if (!TextUtils.isEmpty(code)) {
                mAreaCode = code;
                mCountryCode = country_code;
                updateCountryCodeUI();

                // After 150 ms the phone field gets focus and the keyboard again, but only if the
                // activity is still valid and the view is still bound.
                new Handler().postDelayed(() -> {
                    if (!CommonViewUtil.isInvalidActivity(getActivity()) && mEtMobile != null) {
                        mEtMobile.requestFocus();
                        showSoftKeyBoard(mEtMobile, true);
                    }
                }, 150);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing when there is no field, no activity or no input method service. Hiding uses the
     * field's own window token. Showing first requests focus, then calls toggleSoftInput and then
     * showSoftInput with SHOW_FORCED.
     */
    private void showSoftKeyBoard(EditText editText, boolean iskeyShow) {
        if (editText == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (!iskeyShow) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            } else {
                editText.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }

    }

    private void initUserAgreement() {
        String agreementString = ResourceUtils.getString(R.string.niko_agreement_prompt);
        String anchorAgreement = ResourceUtils.getString(R.string.niko_agreement_anchor);
        String userAgreement = ResourceUtils.getString(R.string.niko_agreement_user);
        String privateAgreement = ResourceUtils.getString(R.string.niko_agreement_private);
        // The three labels fill the prompt's placeholders, with two spaces after the first two.
        // Each span is later placed at the first occurrence of its label in the formatted string.
        // Example: with prompt "Agree %s%s%s" and labels "A", "B" and "C", the text is "Agree A  B
        // C", so "A" starts at index 6 and its span covers 6..7.
        agreementString = String.format(agreementString, anchorAgreement + "  ", userAgreement + "  ", privateAgreement);
        SpannableString spannableString = new SpannableString(agreementString);
        int startIndex = agreementString.indexOf(anchorAgreement);
        int length = anchorAgreement.length();
        // Each span opens WebBrowserActivity with its own protocol URL and passes the label as the
        // third argument.
        spannableString.setSpan(new CustomClickSpan(0xFF00AEFF, true) {
            @Override
            public void onClick(View widget) {
                WebBrowserActivity.launch(getContext(), UrlUtil.getHostProtocolUrl(), anchorAgreement);
            }
        }, startIndex, length + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        startIndex = agreementString.indexOf(userAgreement);
        length = userAgreement.length();
        spannableString.setSpan(new CustomClickSpan(0xFF00AEFF, true) {
            @Override
            public void onClick(View widget) {
                WebBrowserActivity.launch(getContext(), UrlUtil.getUserProtocolUrl(), userAgreement);
            }
        }, startIndex, length + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        startIndex = agreementString.indexOf(privateAgreement);
        length = privateAgreement.length();
        spannableString.setSpan(new CustomClickSpan(0xFF00AEFF, true) {
            @Override
            public void onClick(View widget) {
                WebBrowserActivity.launch(getContext(), UrlUtil.getUserPrivacyUrl(), privateAgreement);
            }
        }, startIndex, length + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The movement method is set so the spans above respond to taps.
        mTvAgreement.setMovementMethod(new FixedLinkMovementMethod());
        mTvAgreement.setText(spannableString);
    }

    /**
     * Implemented by the host activity, which performs the actual login and switches screens. The
     * fragment only gathers input, and pwd is the SHA-1 of the typed password.
     */
    public interface Listener {
        void onAccountPwdLogin(String areaCode, String mobile, String pwd);

        void onSwitchForgetPassword(String mobile);

        void onSwitchVerificationCodeLogin();

        void twitterLogin();

        void googleLogin();

        void facebookLogin();

    }
}
