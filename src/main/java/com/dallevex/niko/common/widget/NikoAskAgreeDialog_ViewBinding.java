/*
 * Connects NikoAskAgreeDialog's annotated fields and handlers to its inflated layout. The
 * constructor finds each view by id, casts and stores it on the dialog, and installs click or
 * check listeners that call the dialog's methods. It keeps its own reference to each listened
 * view. unbind clears the dialog's fields, detaches every listener and drops the references. It
 * may run only once per binding.
 */
package com.dallevex.niko.common.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoAskAgreeDialog_ViewBinding implements Unbinder {
  private NikoAskAgreeDialog target;

  private View tvAgreeView;
  private View cbAgreeView;
  private View tvProtocolView;
  private View tvCancelView;

  @UiThread
  public NikoAskAgreeDialog_ViewBinding(final NikoAskAgreeDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or has the wrong type; the quoted text names the
    // member in that error.
    target.mTvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mTvMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'mTvAgree' and method 'clickAgree'");
    target.mTvAgree = Utils.castView(view, R.id.tv_agree, "field 'mTvAgree'", TextView.class);
    // Kept so unbind can detach the listener even after the dialog's field is cleared.
    tvAgreeView = view;
    // The debouncing listener collapses rapid repeated taps into one clickAgree call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAgree();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_agree, "field 'mCbAgree' and method 'checkAgree'");
    target.mCbAgree = Utils.castView(view, R.id.cb_agree, "field 'mCbAgree'", CheckBox.class);
    cbAgreeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.checkAgree(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'mTvProtocol' and method 'clickProtocol'");
    target.mTvProtocol = Utils.castView(view, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
    tvProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickProtocol();
      }
    });
    // The cancel view has no field on the dialog, only a handler, so it is looked up without a
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'clickCancel'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAskAgreeDialog target = this.target;
    // Nulling target before clearing makes a second unbind fail here instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMsg = null;
    target.mTvAgree = null;
    target.mCbAgree = null;
    target.mTvProtocol = null;

    // Removing listeners stops the views from keeping the dialog alive through its anonymous
    // listeners.
    tvAgreeView.setOnClickListener(null);
    tvAgreeView = null;
    ((CompoundButton) cbAgreeView).setOnCheckedChangeListener(null);
    cbAgreeView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
