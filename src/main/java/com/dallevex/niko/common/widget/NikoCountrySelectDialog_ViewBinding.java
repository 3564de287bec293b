/*
 * Binds NikoCountrySelectDialog's fields to views found under a root view and wires the cancel
 * view to the dialog's dismiss. The constructor looks up all_country_list, content and tv_cancel
 * and throws if any required view is missing. unbind nulls these references and clears the click
 * listener. It can run only once.
 */
package com.dallevex.niko.common.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

import huya.com.libcommon.widget.SnapPlayRecyclerView;

public class NikoCountrySelectDialog_ViewBinding implements Unbinder {
  private NikoCountrySelectDialog target;

  private View tvCancelView;

  @UiThread
  public NikoCountrySelectDialog_ViewBinding(NikoCountrySelectDialog target, View source) {
    this.target = target;

    target.mAllCountryRv = Utils.findRequiredViewAsType(source, R.id.all_country_list, "field 'mAllCountryRv'", SnapPlayRecyclerView.class);
    target.mContentView = Utils.findRequiredView(source, R.id.content, "field 'mContentView'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'dismiss'");
    tvCancelView = view;
    // A debounced listener ignores a second tap arriving right after the first, so a fast double
    // tap calls dismiss once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismiss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoCountrySelectDialog target = this.target;
    // target is nulled below, so any second call to unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAllCountryRv = null;
    target.mContentView = null;

    // Removing the listener drops the cancel view's reference to the dialog.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
