/*
 * Binds a NikoFollowOrFansListFragment's views from an inflated root and wires two click handlers,
 * then undoes both in unbind. The constructor fills four required fields on the fragment and
 * attaches debouncing click listeners to two buttons. It keeps those two buttons in its own fields
 * so unbind can detach their listeners. unbind clears the target reference first, so a second call
 * throws instead of running twice.
 */
package com.dallevex.niko.usersystem.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

import huya.com.libcommon.widget.SnapPlayRecyclerView;

public class NikoFollowOrFansListFragment_ViewBinding implements Unbinder {
  private NikoFollowOrFansListFragment target;

  /**
   * Holds the go-live button only so unbind can remove its click listener; the next field does the
   * same for the find-page button.
   */
  private View view7f090794;

  private View view7f090795;

  @UiThread
  public NikoFollowOrFansListFragment_ViewBinding(final NikoFollowOrFansListFragment target,
      View source) {
    this.target = target;

    View view;
    target.mLayoutRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'mLayoutRoot'");
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.v_recycler, "field 'mRecycler'", SnapPlayRecyclerView.class);
    target.mLayoutNoFollowTips = Utils.findRequiredView(source, R.id.layout_no_follow_tips, "field 'mLayoutNoFollowTips'");
    target.mLayoutNoFansTips = Utils.findRequiredView(source, R.id.layout_no_fans_tips, "field 'mLayoutNoFansTips'");
    // The description string is what findRequiredView puts in its exception message when the id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_no_fans_go_live, "method 'clickGoLive'");
    view7f090794 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so clickGoLive
    // does not fire twice on a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGoLive();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no_follow_go_find_page, "method 'clickGoFindPage'");
    view7f090795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGoFindPage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoFollowOrFansListFragment target = this.target;
    // A null target means unbind already ran, so calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRoot = null;
    target.mRecycler = null;
    target.mLayoutNoFollowTips = null;
    target.mLayoutNoFansTips = null;

    // Removing the listeners drops the anonymous classes' references to the fragment, then the
    // button references are released.
    view7f090794.setOnClickListener(null);
    view7f090794 = null;
    view7f090795.setOnClickListener(null);
    view7f090795 = null;
  }
}
