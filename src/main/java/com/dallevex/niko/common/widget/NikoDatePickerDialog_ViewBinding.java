/*
 * Binds the dialog's finish and cancel text views and its three wheel views from a view tree, and
 * routes their clicks to clickFinish and clickCancel. The constructor looks up each required view
 * by id and casts it. It keeps the two clickable views so that unbind can later clear their
 * listeners and null every bound field on the target.
 */
package com.dallevex.niko.common.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

import huya.com.libcommon.widget.WheelRecyclerView;

public class NikoDatePickerDialog_ViewBinding implements Unbinder {
  private NikoDatePickerDialog target;

  private View mFinishView;

  private View mCancelView;

  @UiThread
  public NikoDatePickerDialog_ViewBinding(final NikoDatePickerDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'mTvFinish' and method 'clickFinish'");
    target.mTvFinish = Utils.castView(view, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
    mFinishView = view;
    // The debouncing listener forwards the click to the target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'clickCancel'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    mCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    target.mRecyclerYear = Utils.findRequiredViewAsType(source, R.id.recycler_year, "field 'mRecyclerYear'", WheelRecyclerView.class);
    target.mRecyclerMonth = Utils.findRequiredViewAsType(source, R.id.recycler_month, "field 'mRecyclerMonth'", WheelRecyclerView.class);
    target.mRecyclerDay = Utils.findRequiredViewAsType(source, R.id.recycler_day, "field 'mRecyclerDay'", WheelRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoDatePickerDialog target = this.target;
    // unbind may run only once: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvFinish = null;
    target.mTvCancel = null;
    target.mRecyclerYear = null;
    target.mRecyclerMonth = null;
    target.mRecyclerDay = null;

    // Clearing the listeners drops the anonymous listeners that reference the target, so these
    // views no longer keep the dialog reachable.
    mFinishView.setOnClickListener(null);
    mFinishView = null;
    mCancelView.setOnClickListener(null);
    mCancelView = null;
  }
}
