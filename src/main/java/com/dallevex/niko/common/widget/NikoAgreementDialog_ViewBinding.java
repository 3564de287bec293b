/*
 * Binds NikoAgreementDialog to its inflated layout. The constructor looks up the required views,
 * stores them in the dialog's fields, and attaches click listeners that call clickAgree and
 * clickCancel. unbind reverses this exactly once.
 */
package com.dallevex.niko.common.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoAgreementDialog_ViewBinding implements Unbinder {
  private NikoAgreementDialog target;

  private View agreeView;

  private View cancelView;

  @UiThread
  public NikoAgreementDialog_ViewBinding(final NikoAgreementDialog target, View source) {
    this.target = target;

    // The required-view lookups throw if the id is missing from the layout, so the dialog cannot
    // run with incomplete bindings.
    target.mLayoutWeb = Utils.findRequiredViewAsType(source, R.id.layout_web, "field 'mLayoutWeb'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'mTvAgree' and method 'clickAgree'");
    target.mTvAgree = Utils.castView(view, R.id.tv_agree, "field 'mTvAgree'", TextView.class);
    agreeView = view;
    // The debouncing listener drops a click that comes too close after the previous one, so a
    // quick double tap triggers clickAgree once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAgree();
      }
    });
    target.mLayoutDataStatus = Utils.findRequiredView(source, R.id.layout_data_status, "field 'mLayoutDataStatus'");
    // The cancel button has no field on the dialog; it is kept here only so its listener can be
    // removed in unbind.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'clickCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAgreementDialog target = this.target;
    // A second unbind throws because target is already null; the dialog nulls its Unbinder after
    // calling it to avoid this.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutWeb = null;
    target.mTvAgree = null;
    target.mLayoutDataStatus = null;

    // Removing the listeners stops clicks on views that are still alive from reaching a dialog
    // whose fields have been cleared.
    agreeView.setOnClickListener(null);
    agreeView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
