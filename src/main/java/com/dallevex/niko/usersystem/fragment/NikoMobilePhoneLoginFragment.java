/*
 * Runs a phone-number and SMS-code login screen: it collects an area code, phone number and verify
 * code, and hands every action to the host activity through Listener, which is set in onAttach and
 * cleared in onDetach. The area code starts at 62/ID and is replaced either by AreaCodeUtil, once
 * the location permission flow ends, or by the ChooseAreaCodeActivity result with request code 1.
 * Each change goes through updateCountryCodeUI, which refreshes the "+code" text and the flag, and
 * looks up the country name in a cached area-code list. The send-code label stays disabled until
 * onSendCodeError, or until a 60-second countdown started by onSendSmsCodeSuccess completes.
 */
package com.dallevex.niko.usersystem.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.UserInfoStatusRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.niko.common.utils.CountryUtil;
import com.dallevex.niko.common.widget.CommonDialog;
import com.dallevex.niko.usersystem.bean.AreaCode;
import com.dallevex.niko.usersystem.login.activity.ChooseAreaCodeActivity;
import com.dallevex.niko.usersystem.login.util.AreaCodeUtil;
import com.dallevex.niko.usersystem.login.view.ILoginView;
import com.trello.rxlifecycle2.android.FragmentEvent;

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
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.view.ui.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * login with mobile phone number and sms verify code fragment
 */
@Deprecated
@FragmentPermission
public class NikoMobilePhoneLoginFragment extends BaseFragment implements ILoginView, View.OnClickListener {

    /**
     * Preference file and key from which initViewsAndEvents reads the last phone number; this
     * class only reads them.
     */
    private static final String KEY_MOBILE_CONFIG = "pwd_config";
    private static final String KEY_MOBILE = "key_pwd";

    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.et_mobile)
    EditText mEtMobile;
    @BindView(R.id.niko_login_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.tv_area_code)
    TextView mTvAreaCode;
    @BindView(R.id.iv_area_triangle)
    ImageView mIvTriangle;
    @BindView(R.id.iv_flag)
    ImageView mIvFlag;
    @BindView(R.id.iv_clear_phone_text)
    ImageView mIvClearPhone;
    @BindView(R.id.tv_area_name)
    TextView mTvAreaName;
    @BindView(R.id.niko_login_send_verify_code)
    TextView mTvSendVerifyCode;

    /**
     * Defaults shown before any lookup; the area code is kept without a leading "+", which
     * updateCountryCodeUI adds.
     */
    private String mAreaCode = "62";
    private String mCountryName = "Indonesia";
    private String mCountryCode = "ID";
    /**
     * Area-code list, loaded once by getCountryNameByCode; it stays null until a load succeeds,
     * and loadCountryNameByCode relies on it being non-null.
     */
    private AreaCode mListAreaCode;

    /**
     * Host callbacks; null when the context does not implement Listener or after detach, and every
     * forward checks for null, so the matching clicks then do nothing.
     */
    private Listener mListener;


    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On ACTION_DOWN anywhere on the root view, the keyboard is hidden if the focused view is
        // an EditText and the touch falls outside it; returning true consumes every touch that
        // reaches the root.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.setOnTouchListener((view1, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View v = getActivity() != null ? getActivity().getCurrentFocus() : null;
                    if (isShouldHideKeyboard(v, event)) {
                        hideKeyboard();
                    }
                }
                return true;
            });
        }
        return view;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle using strict
     * comparisons, so an edge counts as outside: a view at left 100 with width 200 has right 300,
     * and a touch at x 300 gives !(300 < 300), which returns true. A null or non-EditText view
     * returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(ev.getRawX() > left) || !(ev.getRawX() < right)
                    || !(ev.getRawY() > top) || !(ev.getRawY() < bottom);
        }
        return false;
    }

    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the decor view's token, so the keyboard closes whichever view in the window
            // owns it.
            imm.hideSoftInputFromWindow(
                    getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            // Assigned only when the host implements Listener; otherwise mListener stays null.
            mListener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // Only a click on a field that is not yet focused gives it focus and forces the keyboard;
        // later clicks are left to the widget.
        switch (view.getId()) {
            case R.id.et_mobile:
                if (!mEtMobile.isFocused()) {
                    showSoftKeyBoard(mEtMobile, true);
                }
                break;
            case R.id.niko_login_verify_code:
                if (!mEtVerifyCode.isFocused()) {
                    showSoftKeyBoard(mEtVerifyCode, true);
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.iv_clear_phone_text)
    void onClearPhoneClick() {
        mEtMobile.setText("");
    }

    @OnClick(R.id.tv_area_name)
    void chooseAreaCodeClick() {
        // Hides the keyboard for both fields before opening the picker; request code 1 must match
        // the check in onActivityResult.
        showSoftKeyBoard(mEtMobile, false);
        showSoftKeyBoard(mEtVerifyCode, false);
        Intent intent = new Intent(getContext(), ChooseAreaCodeActivity.class);
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.iv_google_login)
    void googleClick() {
        if (mListener != null) {
            mListener.googleLogin();
        }
    }

    @OnClick(R.id.iv_facebook_login)
    void facebookClick() {
        if (mListener != null) {
            mListener.facebookLogin();
        }
    }

    @OnClick(R.id.iv_twitter_login)
    void twitterClick() {
        if (mListener != null) {
            mListener.twitterLogin();
        }
    }

    @OnClick(R.id.niko_login_send_verify_code)
    void sendVerifyCodeClick() {
        // An empty number shows a toast and leaves the label enabled; otherwise the label is
        // disabled before forwarding, even when mListener is null, and only onSendCodeError or the
        // countdown completion enable it again.
        String phoneNumber = mEtMobile.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(R.string.mobile_phone);
            return;
        }
        mTvSendVerifyCode.setEnabled(false);
        if (mListener != null) {
            mListener.sendVerifyCode(mAreaCode, phoneNumber);
        }
    }

    @Override
    public RxActivityLifeManager getRxActivityLifeManager() {
        // Returns null when the host is not a BaseActivity.
        if (getActivity() instanceof BaseActivity){
            return ((BaseActivity) getActivity()).getRxActivityLifeManager();
        }
        return null;
    }

    @Override
    public void onSendCodeError(int code, String smg) {
        // The bound view can be null once the view is gone, so the callback returns early.
        if (mTvSendVerifyCode == null) {
            return;
        }
        // Leaves the label as plain "send again" text with no counter, enabled for another try.
        mTvSendVerifyCode.setText(R.string.niko_login_account_send_again);
        mTvSendVerifyCode.setEnabled(true);
    }

    @Override
    public void onSendSmsCodeSuccess(String smg) {
        startSendSmsCountDown();
    }

    /**
     * intervalRange(1, 60, 0, 1s) emits 1 through 60, the first at once and then one per second,
     * so the label counts (59) down to (0). Completion follows the last tick and restores the
     * plain label and the enabled state. Errors are ignored, and the chain is disposed at fragment
     * DESTROY.
     */
    private void startSendSmsCountDown() {
        addDisposable(Observable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(aLong -> {
                    if (mTvSendVerifyCode == null) {
                        return;
                    }
                    // Builds "<send again text>(N)" with N = 60 - tick; tick 1 gives (59) and tick
                    // 60 gives (0).
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(ResourceUtils.getString(R.string.niko_login_account_send_again))
                            .append("(")
                            .append(60 - aLong)
                            .append(")");
                    mTvSendVerifyCode.setText(buffer);
                }, throwable -> {

                }, () -> {
                    if (mTvSendVerifyCode == null) {
                        return;
                    }
                    mTvSendVerifyCode.setText(R.string.niko_login_account_send_again);
                    mTvSendVerifyCode.setEnabled(true);
                }));
    }

    @OnClick(R.id.btn_login)
    void loginClick() {
        // Hides the keyboard, then checks the phone before the code; only the missing-phone case
        // sends a tracker event, with result "no_phone". The IME done action on the code field
        // also calls this.
        showSoftKeyBoard(mEtMobile, false);
        showSoftKeyBoard(mEtVerifyCode, false);
        SystemUI.hideSoftKeyBoard(getActivity());
        String phoneNumber = mEtMobile.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(R.string.mobile_phone);
            Map<String, String> params = new HashMap<>();
            params.put("result", "no_phone");
            NikoTrackerManager.getInstance().onEvent(EventEnum.LOGIN_LOGINBT_CLICK, params);
            return;
        }
        String verifyCode = mEtVerifyCode.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShort(R.string.input_code);
            return;
        }
        if (mListener != null) {
            mListener.onMobilePhoneLogin(mAreaCode, phoneNumber, verifyCode);
        }
    }

    /**
     * Handler marked as granted for the two location permissions requested in initViewsAndEvents;
     * it refreshes the area code first, then starts a location request through GoogleLocationMgr.
     */
    @SuppressLint({"WrongConstant", "NeedOnRequestPermissionsResult"})
    @OnGranted({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void granted() {
        //获取区号
        updateCountryCode();
        updateLocationInfo();
    }

    /**
     * Shows a dialog that cannot be cancelled from outside; its positive button asks for both
     * permissions again, and onDismiss runs updateCountryCode so the area code still gets looked
     * up.
     */
    @OnDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onDenied() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        new CommonDialog(activity)
                .setShowType(1)
                .setMessage(ResourceUtils.getString(R.string.ios_gps))
                .setPositiveButtonText(ResourceUtils.getString(R.string.avatar_authority_popup_button1))
                .setOutsideCancelable(false)
                .setDialogListener(new CommonDialog.NormalDialogListener() {
                    @Override
                    public void onPositiveButtonClick(View view) {
                        // Requests the same two permissions as initViewsAndEvents, so the
                        // annotated handlers run again on the new result.
                        PermissionCompat.requestPermission(NikoMobilePhoneLoginFragment.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {

                    }

                    @Override
                    public void onDismiss(int dialogResultType) {
                        updateCountryCode();
                    }
                }).show();
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onShowRationale() {

    }

    /**
     * With the permission never to be asked again, the area-code lookup runs without location.
     */
    @OnNeverAsk({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onNeverAsk() {
        updateCountryCode();
    }

    private void updateCountryCode() {
        // An empty area code keeps the previous pair; otherwise the country code is taken together
        // with it as given, even if null.
        AreaCodeUtil.getAreaCode(getContext(), new AreaCodeUtil.OnGetCountryCodeListener() {
            @Override
            public void onSuccess(String areaCode, String countryCode) {
                if (!CommonUtil.isEmpty(areaCode)) {
                    mAreaCode = areaCode;
                    mCountryCode = countryCode;
                    updateCountryCodeUI();
                }
            }
        });
    }

    /**
     * Sets the prefix, then starts the name lookup, which may finish later, then picks the flag
     * drawable from both codes; each view is null-checked since this can run after the view is
     * gone.
     */
    private void updateCountryCodeUI() {
        if (mTvAreaCode != null) {
            mTvAreaCode.setText("+" + mAreaCode);
        }

        getCountryNameByCode(mAreaCode, mCountryCode);

        int resId = CountryUtil.getFlagDrawableRes(mAreaCode, mCountryCode);

        if (mIvFlag != null) {
            mIvFlag.setImageResource(resId);
        }
    }

    public void onUpdateCountryName(String name) {
        // An empty name keeps the previous one, but the text is still set, so the current name is
        // shown again.
        if (!TextUtils.isEmpty(name)) {
            mCountryName = name;
        }
        if (mTvAreaName != null) {
            mTvAreaName.setText(mCountryName);
        }
    }

    @SuppressLint("CheckResult")
    public void getCountryNameByCode(String areaCode, String countryCode) {
        // Reuses the cached list. On the first call the list is loaded through
        // RxThreadComposeUtil.applySchedulers and bound until DESTROY_VIEW. A failure is only
        // logged, the name stays unchanged and the list stays null, so the next call tries again;
        // calls made before a load finishes each start their own load.
        if (mListAreaCode != null) {
            loadCountryNameByCode(areaCode, countryCode);
            return;
        }
        AreaCodeUtil.loadAreaCode()
                .compose(RxThreadComposeUtil.applySchedulers())
                .compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(listAreaCode -> {
                    mListAreaCode = listAreaCode;
                    loadCountryNameByCode(areaCode, countryCode);
                }, t -> {
                    LogUtils.e(t);
                });
    }

    private void loadCountryNameByCode(String areaCode, String countryCode) {
        // Linear scan that needs both codes to match; each match updates the name, so the last
        // match wins, and with no match the name is unchanged.
        for (AreaCode.Data data : mListAreaCode.data) {
            if (TextUtils.equals(data.code, areaCode)&& TextUtils.equals(data.countryCode, countryCode)) {
                onUpdateCountryName(data.name);
            }
        }
    }

    @SuppressLint("CheckResult")
    private void updateLocationInfo() {
        GoogleLocationMgr.instance().locate(getActivity());
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_login_mobile_phone;
    }

    @Override
    protected void initViewsAndEvents() {
        // Mirrors the triangle in right-to-left layouts. The default codes are shown before the
        // permission request so the row is filled at once.
        if (LanguageUtil.isRTL()) {
            mIvTriangle.setScaleX(-1);
        }
        updateCountryCodeUI();
        //请求权限
        PermissionCompat.requestPermission(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});

        mEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon follows the text here, and the focus listener below also hides it
                // whenever the field loses focus.
                if (editable.length() > 0) {
                    mIvClearPhone.setVisibility(View.VISIBLE);
                } else {
                    mIvClearPhone.setVisibility(View.GONE);
                }
                updateLoginButtonEnable();
            }
        });

        mEtMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && mEtMobile.getText().length() > 0) {
                    mIvClearPhone.setVisibility(View.VISIBLE);
                } else {
                    mIvClearPhone.setVisibility(View.GONE);
                }

                // Losing focus also closes the keyboard for this field.
                if (!hasFocus) {
                    showSoftKeyBoard(mEtMobile, false);
                }
            }
        });

        mEtMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The IME next action moves focus to the code field and shows its keyboard; other
                // actions return false and are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEtVerifyCode.requestFocus();
                    showSoftKeyBoard(mEtVerifyCode,true);
                    return true;
                }
                return false;
            }
        });

        //load last time mobile phone number.
        String phone = SharedPreferenceManager.ReadStringPreferences(KEY_MOBILE_CONFIG, KEY_MOBILE, "");
        // setText fires the phone watcher registered above, so the clear icon and login button
        // update for the restored number; the length check inside the isEmpty check is always
        // true.
        mEtMobile.setText(phone);
        mEtMobile.requestFocus();
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() > 0) {
                mEtMobile.setSelection(phone.length());
            }
        }

        mEtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Login state is rechecked on every change to the code field.
                updateLoginButtonEnable();
            }
        });

        mEtVerifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginClick();
                    return true;
                }
                return false;
            }
        });

        // Final sync of the login button now that both fields hold their start values.
        updateLoginButtonEnable();

        mEtMobile.setOnClickListener(this);
        mEtVerifyCode.setOnClickListener(this);
    }

    /**
     * Enables login only when both fields are non-empty; there is no format or length check.
     */
    private void updateLoginButtonEnable() {
        if (mEtMobile == null || mEtVerifyCode == null || mBtnLogin == null) {
            return;
        }
        String phone = mEtMobile.getText().toString();
        String verifyCode = mEtVerifyCode.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
            mBtnLogin.setEnabled(false);
        } else {
            mBtnLogin.setEnabled(true);
        }
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard when the view is destroyed.
        showSoftKeyBoard(mEtMobile, false);
    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only request 1 with RESULT_OK and non-null data; an empty area code is ignored,
        // while country_code is taken as is.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 1) {
            String areaCode = data.getStringExtra("area_code");
            String countryCode = data.getStringExtra("country_code");
            if (!TextUtils.isEmpty(areaCode)) {
                mAreaCode = areaCode;
                mCountryCode = countryCode;
                updateCountryCodeUI();
                // Waits 150 ms after the picker returns, then refocuses the phone field and shows
                // its keyboard, only if the activity is still valid and the view is still bound.
                new Handler().postDelayed(()->{
                    if (!CommonViewUtil.isInvalidActivity(getActivity())) {
                        if (mEtMobile != null) {
                            mEtMobile.requestFocus();
                            showSoftKeyBoard(mEtMobile, true);
                        }
                    }
                }, 150);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPress() {
        showSoftKeyBoard(mEtMobile, false);
        showSoftKeyBoard(mEtVerifyCode, false);
        return super.onBackPress();
    }

    /**
     * Hiding uses the field's own window token; showing requests focus, then toggles and
     * force-shows the keyboard. It returns early with no activity or no InputMethodManager.
     */
    private void showSoftKeyBoard(EditText editText, boolean isShow) {
        if (editText == null || getActivity() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == inputMethodManager) {
            return ;
        }

        if (!isShow) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else {
            editText.requestFocus();
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @OnClick(R.id.top_back_btn)
    void onAccountClick() {
        // Sends a tracker event first, then calls the activity's back handling only when the host
        // is a BaseActivity.
        NikoTrackerManager.getInstance().onEvent(EventEnum.LOGIN_PHONENUM_BUTTON_CLICK);
        Activity activity = getActivity();
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        activity.onBackPressed();
    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginToInfoComplete(UserInfoStatusRsp userInfoStatusRsp, long l, String s) {

    }

    @Override
    public void onLoginFail(int resultCode, String returnMsg,String reason) {

    }

    /**
     * Callbacks the host activity implements; area codes are passed without the "+" prefix.
     */
    public interface Listener {
        void onMobilePhoneLogin(String areaCode, String phone, String verifyCode);

        void googleLogin();

        void facebookLogin();

        void sendVerifyCode(String areaCode, String phone);

        void twitterLogin();
    }
}
