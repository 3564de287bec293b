/*
 * Binds the views of RegisterOrFindPwdActivity into its fields and routes clicks to its handler
 * methods, using ButterKnife's Utils lookups against a root view. The constructor finds each view
 * by resource id, casts it and assigns it to the activity. Five of those views also get a
 * DebouncingOnClickListener that calls one activity method, and they are kept in this object's own
 * fields. unbind later detaches those listeners; it is meant to run once, and a second call
 * throws.
 */
package com.dallevex.niko.usersystem.login.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class RegisterOrFindPwdActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private RegisterOrFindPwdActivity target;

  /**
   * This and the four fields below hold the views that received click listeners, so unbind can
   * remove them; btn_send_code has no activity field, so this object holds the only reference to
   * it.
   */
  private View mBtnBindNowView;

  private View mTvProtocolView;

  private View mLnAreaCodeView;

  private View mIvClearTextView;

  private View mBtnSendCodeView;

  @UiThread
  public RegisterOrFindPwdActivity_ViewBinding(RegisterOrFindPwdActivity target) {
    // Binds against the window's decor view, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterOrFindPwdActivity_ViewBinding(final RegisterOrFindPwdActivity target,
      View source) {
    this.target = target;

    View view;
    target.mLnRoot = Utils.findRequiredViewAsType(source, R.id.ln_root, "field 'mLnRoot'", LinearLayout.class);
    target.mLnRemindContainer = Utils.findRequiredViewAsType(source, R.id.ln_remind_container, "field 'mLnRemindContainer'", LinearLayout.class);
    // Views with both a field and a handler are looked up once as a plain View, then cast for the
    // field and kept uncast for the listener.
    view = Utils.findRequiredView(source, R.id.btn_bind_now, "field 'mBtnBindNow' and method 'BindNowClick'");
    target.mBtnBindNow = Utils.castView(view, R.id.btn_bind_now, "field 'mBtnBindNow'", TextView.class);
    mBtnBindNowView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself after the
    // current one, so a quick double tap runs BindNowClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BindNowClick();
      }
    });
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobile'", EditText.class);
    target.mLnProtocol = Utils.findRequiredViewAsType(source, R.id.ln_protocol, "field 'mLnProtocol'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'mTvProtocol' and method 'protocolClick'");
    target.mTvProtocol = Utils.castView(view, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
    mTvProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.protocolClick();
      }
    });
    target.mRbProtocol = Utils.findRequiredViewAsType(source, R.id.rb_protocol, "field 'mRbProtocol'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ln_area_code, "field 'mLnAreaCode' and method 'chooseAreaCodeClick'");
    target.mLnAreaCode = Utils.castView(view, R.id.ln_area_code, "field 'mLnAreaCode'", ViewGroup.class);
    mLnAreaCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseAreaCodeClick();
      }
    });
    target.mIvFlag = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'mIvFlag'", ImageView.class);
    target.mTvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_area_code, "field 'mTvAreaCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_phone_text, "field 'mIvClearText' and method 'onClearClick'");
    target.mIvClearText = Utils.castView(view, R.id.iv_clear_phone_text, "field 'mIvClearText'", ImageView.class);
    mIvClearTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
    target.mIvTriangle = Utils.findRequiredViewAsType(source, R.id.iv_area_triangle, "field 'mIvTriangle'", ImageView.class);
    target.mTvAreaName = Utils.findRequiredViewAsType(source, R.id.tv_area_name, "field 'mTvAreaName'", TextView.class);
    // Bound only for its click handler, so no activity field is assigned here.
    view = Utils.findRequiredView(source, R.id.btn_send_code, "method 'sendSmsCodeClick'");
    mBtnSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSmsCodeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the field be cleared first, so a second unbind hits the null check and
    // throws instead of clearing the fields again.
    RegisterOrFindPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLnRoot = null;
    target.mLnRemindContainer = null;
    target.mBtnBindNow = null;
    target.mEtMobile = null;
    target.mLnProtocol = null;
    target.mTvProtocol = null;
    target.mRbProtocol = null;
    target.mLnAreaCode = null;
    target.mIvFlag = null;
    target.mTvAreaCode = null;
    target.mIvClearText = null;
    target.mIvTriangle = null;
    target.mTvAreaName = null;

    // Listeners are removed before the references are dropped, because the anonymous listeners
    // capture target and would keep the activity reachable from the views.
    mBtnBindNowView.setOnClickListener(null);
    mBtnBindNowView = null;
    mTvProtocolView.setOnClickListener(null);
    mTvProtocolView = null;
    mLnAreaCodeView.setOnClickListener(null);
    mLnAreaCodeView = null;
    mIvClearTextView.setOnClickListener(null);
    mIvClearTextView = null;
    mBtnSendCodeView.setOnClickListener(null);
    mBtnSendCodeView = null;
  }
}
