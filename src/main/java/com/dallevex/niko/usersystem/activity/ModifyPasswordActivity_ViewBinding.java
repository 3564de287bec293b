/*
 * Binds a ModifyPasswordActivity's views from a root view. It looks up five required views by
 * resource id, stores them in the activity's fields, and attaches debounced click handlers to the
 * send and bind-now buttons. The one-argument constructor uses the window's decor view as that
 * root. unbind() reverses every assignment and may only run once.
 */
package com.dallevex.niko.usersystem.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(). unbind() relies on null here to reject a
   * second call with IllegalStateException.
   */
  private ModifyPasswordActivity target;

  /**
   * Kept only so unbind() can remove this button's click listener. The typed activity field
   * holding the same view is cleared separately.
   */
  private View btnModifySendView;

  private View btnBindNowView;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    this.target = target;

    target.mLnRoot = Utils.findRequiredViewAsType(source, R.id.ln_root, "field 'mLnRoot'", LinearLayout.class);
    target.mTvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'mTvPhoneNumber'", TextView.class);
    View view;
    // Found once as a plain View so the same reference can fill the typed field, this holder and
    // the listener. If the id is missing, Utils throws an error that names the quoted field and
    // method.
    view = Utils.findRequiredView(source, R.id.btn_modify_send, "field 'mBtnRebindPhone' and method 'sendSmsCodeClick'");
    target.mBtnRebindPhone = Utils.castView(view, R.id.btn_modify_send, "field 'mBtnRebindPhone'", TextView.class);
    btnModifySendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSmsCodeClick();
      }
    });
    target.mLnRemindContainer = Utils.findRequiredViewAsType(source, R.id.ln_remind_container, "field 'mLnRemindContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_bind_now, "field 'mBtnBindNow' and method 'BindNowClick'");
    target.mBtnBindNow = Utils.castView(view, R.id.btn_bind_now, "field 'mBtnBindNow'", TextView.class);
    btnBindNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BindNowClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLnRoot = null;
    target.mTvPhoneNumber = null;
    target.mBtnRebindPhone = null;
    target.mLnRemindContainer = null;
    target.mBtnBindNow = null;

    btnModifySendView.setOnClickListener(null);
    btnModifySendView = null;
    btnBindNowView.setOnClickListener(null);
    btnBindNowView = null;
  }
}
