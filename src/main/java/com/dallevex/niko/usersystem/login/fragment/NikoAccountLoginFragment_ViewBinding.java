/*
 * Finds the account login fragment's views by id inside a given root view, fills its fields, and
 * sends clicks on nine views to its click methods; unbind clears the fields and detaches every
 * listener. Five clickable views also become fields, while the area code row and the three
 * third-party buttons are looked up only to receive a listener. Every lookup is required, so a
 * missing id or a wrong type fails the bind.
 */
package com.dallevex.niko.usersystem.login.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoAccountLoginFragment_ViewBinding implements Unbinder {
  private NikoAccountLoginFragment target;

  /**
   * Each clickable view is kept here so unbind can detach its listener, including those with no
   * field in the fragment.
   */
  private View viewbtn_login;

  private View viewiv_clear_phone_text;

  private View viewiv_clear_psw_text;

  private View viewbtn_forget_password;

  private View viewbtn_mobile_phone_login;

  private View viewlayout_area_code;

  private View viewbtn_google_login;

  private View viewbtn_facebook_login;

  private View viewbtn_twitter_login;

  /**
   * source is the root the ids are searched in; there is no one-argument form, so the caller
   * always supplies that root.
   */
  @UiThread
  public NikoAccountLoginFragment_ViewBinding(final NikoAccountLoginFragment target, View source) {
    this.target = target;

    View view;
    // The login button is both a field and a click target, so it is looked up once and kept for
    // the listener set further down.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'loginClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", TextView.class);
    viewbtn_login = view;
    // Plain fields without listeners: the mobile and password inputs, the agreement checkbox and
    // text, the password toggle, and the area flag, name, code and triangle.
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_phone_text, "field 'mIvClearPhone' and method 'onClearPhoneClick'");
    target.mIvClearPhone = Utils.castView(view, R.id.iv_clear_phone_text, "field 'mIvClearPhone'", ImageView.class);
    viewiv_clear_phone_text = view;
    target.mCbAgreement = Utils.findRequiredViewAsType(source, R.id.niko_check_agree, "field 'mCbAgreement'", CheckBox.class);
    target.mTvAgreement = Utils.findRequiredViewAsType(source, R.id.niko_text_agree, "field 'mTvAgreement'", TextView.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mBtnLock = Utils.findRequiredViewAsType(source, R.id.btn_password_lock, "field 'mBtnLock'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_psw_text, "field 'mIvClearPassword' and method 'onClearPswClick'");
    target.mIvClearPassword = Utils.castView(view, R.id.iv_clear_psw_text, "field 'mIvClearPassword'", ImageView.class);
    viewiv_clear_psw_text = view;
    view = Utils.findRequiredView(source, R.id.btn_forget_password, "field 'mTvForgetPassword' and method 'forgetPasswordClick'");
    target.mTvForgetPassword = Utils.castView(view, R.id.btn_forget_password, "field 'mTvForgetPassword'", TextView.class);
    viewbtn_forget_password = view;
    view = Utils.findRequiredView(source, R.id.btn_mobile_phone_login, "field 'mTvMobilePhoneLogin' and method 'mobilePhoneLoginClick'");
    target.mTvMobilePhoneLogin = Utils.castView(view, R.id.btn_mobile_phone_login, "field 'mTvMobilePhoneLogin'", TextView.class);
    viewbtn_mobile_phone_login = view;
    target.mIvFlag = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'mIvFlag'", ImageView.class);
    target.mTvAreaName = Utils.findRequiredViewAsType(source, R.id.tv_area_name, "field 'mTvAreaName'", TextView.class);
    target.mTvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_area_code, "field 'mTvAreaCode'", TextView.class);
    target.mIvTriangle = Utils.findRequiredViewAsType(source, R.id.iv_area_triangle, "field 'mIvTriangle'", ImageView.class);
    // Listeners are attached only after all field lookups, so a missing field view fails the bind
    // before any listener is set.
    viewiv_clear_phone_text.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearPhoneClick();
      }
    });
    viewiv_clear_psw_text.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearPswClick();
      }
    });
    viewbtn_forget_password.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPasswordClick();
      }
    });
    viewbtn_mobile_phone_login.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mobilePhoneLoginClick();
      }
    });
    viewbtn_login.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClick();
      }
    });
    // Looked up only for its listener: the fragment has no field for the area code row.
    view = Utils.findRequiredView(source, R.id.layout_area_code, "method 'chooseAreaCodeClick'");
    viewlayout_area_code = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseAreaCodeClick();
      }
    });
    // Each third-party button is bound the same way, to its own click method.
    view = Utils.findRequiredView(source, R.id.btn_google_login, "method 'googleClick'");
    viewbtn_google_login = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_facebook_login, "method 'facebookClick'");
    viewbtn_facebook_login = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_twitter_login, "method 'twitterClick'");
    viewbtn_twitter_login = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twitterClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAccountLoginFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fourteen fields are nulled; the four listener-only views have no field to clear.
    target.mBtnLogin = null;
    target.mEtMobile = null;
    target.mIvClearPhone = null;
    target.mCbAgreement = null;
    target.mTvAgreement = null;
    target.mEtPassword = null;
    target.mBtnLock = null;
    target.mIvClearPassword = null;
    target.mTvForgetPassword = null;
    target.mTvMobilePhoneLogin = null;
    target.mIvFlag = null;
    target.mTvAreaName = null;
    target.mTvAreaCode = null;
    target.mIvTriangle = null;

    // Removing each listener drops its hold on the fragment, which it captured when bound.
    viewbtn_login.setOnClickListener(null);
    viewbtn_login = null;
    viewiv_clear_phone_text.setOnClickListener(null);
    viewiv_clear_phone_text = null;
    viewiv_clear_psw_text.setOnClickListener(null);
    viewiv_clear_psw_text = null;
    viewbtn_forget_password.setOnClickListener(null);
    viewbtn_forget_password = null;
    viewbtn_mobile_phone_login.setOnClickListener(null);
    viewbtn_mobile_phone_login = null;
    viewlayout_area_code.setOnClickListener(null);
    viewlayout_area_code = null;
    viewbtn_google_login.setOnClickListener(null);
    viewbtn_google_login = null;
    viewbtn_facebook_login.setOnClickListener(null);
    viewbtn_facebook_login = null;
    viewbtn_twitter_login.setOnClickListener(null);
    viewbtn_twitter_login = null;
  }
}
