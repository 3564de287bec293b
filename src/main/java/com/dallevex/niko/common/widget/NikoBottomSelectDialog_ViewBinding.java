/*
 * Connects NikoBottomSelectDialog's annotated fields and cancel handler to views under a root
 * view. The constructor looks up the title TextView and the RecyclerView and fails if either is
 * missing or of the wrong type. It also puts a debouncing click listener on tv_cancel that calls
 * dismiss. unbind clears the fields and the listener, and can succeed only once.
 */
package com.dallevex.niko.common.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoBottomSelectDialog_ViewBinding implements Unbinder {
  private NikoBottomSelectDialog target;

  /**
   * The cancel view is kept so unbind can remove its listener.
   */
  private View view7f0906ea;

  @UiThread
  public NikoBottomSelectDialog_ViewBinding(NikoBottomSelectDialog target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.v_recycler, "field 'mRecyclerView'", RecyclerView.class);
    view7f0906ea = Utils.findRequiredView(source, R.id.tv_cancel, "method 'dismiss'");
    view7f0906ea.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoBottomSelectDialog target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRecyclerView = null;

    view7f0906ea.setOnClickListener(null);
    view7f0906ea = null;
  }
}
