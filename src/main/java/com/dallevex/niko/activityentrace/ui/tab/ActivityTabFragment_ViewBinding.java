/*
 * Attaches ActivityTabFragment's rvTabs and flContainter to views found by id in the inflated
 * layout, and unbind clears them again.
 */
package com.dallevex.niko.activityentrace.ui.tab;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class ActivityTabFragment_ViewBinding implements Unbinder {
  private ActivityTabFragment target;

  @UiThread
  public ActivityTabFragment_ViewBinding(ActivityTabFragment target, View source) {
    this.target = target;

    // The lookup throws if a view is missing or has the wrong type.
    target.rvTabs = Utils.findRequiredViewAsType(source, R.id.rvTabs, "field 'rvTabs'", RecyclerView.class);
    target.flContainter = Utils.findRequiredViewAsType(source, R.id.flContainter, "field 'flContainter'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityTabFragment target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTabs = null;
    target.flContainter = null;
  }
}
