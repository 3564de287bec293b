/*
 * Finds the home activity's views by id and assigns them to its fields. It wires debounced click
 * listeners that forward the four bottom tabs to onBottomTabClick and the start-live button to
 * startLive. unbind reverses this by clearing the fields and listeners, and it may run only once.
 */
package com.dallevex.niko.homepage.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoHomeActivity_ViewBinding implements Unbinder {
  private NikoHomeActivity target;

  /**
   * Each clickable view is kept here so unbind can detach its listener even after the target's
   * fields are cleared.
   */
  private View viewNearbyTab;

  private View viewStartLive;

  private View viewHomeTab;

  private View viewMsgTab;

  private View viewMineTab;

  @UiThread
  public NikoHomeActivity_ViewBinding(NikoHomeActivity target) {
    // With no source given, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoHomeActivity_ViewBinding(final NikoHomeActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, with the quoted description in its message, if the id is absent or
    // the view has the wrong type.
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mLayoutContainer'", FrameLayout.class);
    target.mLayoutStaticFuncGuideContainer = Utils.findRequiredViewAsType(source, R.id.fl_statistic_guide, "field 'mLayoutStaticFuncGuideContainer'", FrameLayout.class);
    // The nearby tab serves as both a field and a click target, so one view is found and then
    // cast.
    view = Utils.findRequiredView(source, R.id.iv_bottom_tab_nearby, "field 'mBtnTabNearby' and method 'onBottomTabClick'");
    target.mBtnTabNearby = Utils.castView(view, R.id.iv_bottom_tab_nearby, "field 'mBtnTabNearby'", ImageView.class);
    viewNearbyTab = view;
    // ButterKnife's debouncing listener drops a repeated click until the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomTabClick(p0);
      }
    });
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.fl_splash_container, "field 'mSplashContainer'", FrameLayout.class);
    target.mDotRedMsg = Utils.findRequiredView(source, R.id.tv_red_dot_msg, "field 'mDotRedMsg'");
    target.mDotRedMine = Utils.findRequiredView(source, R.id.tv_red_dot_mine, "field 'mDotRedMine'");
    view = Utils.findRequiredView(source, R.id.v_bottom_tab_start_live, "field 'mVStartLive' and method 'startLive'");
    target.mVStartLive = view;
    viewStartLive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLive();
      }
    });
    target.mVBottomTabBg = Utils.findRequiredView(source, R.id.v_bg_bottom, "field 'mVBottomTabBg'");
    target.mVRedDotNearBy = Utils.findRequiredView(source, R.id.v_red_dot_nearby, "field 'mVRedDotNearBy'");
    // The home, message and mine tabs have no single field; they are bound only for clicks and
    // through mIvTabs.
    view = Utils.findRequiredView(source, R.id.iv_bottom_tab_home, "method 'onBottomTabClick'");
    viewHomeTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bottom_tab_msg, "method 'onBottomTabClick'");
    viewMsgTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bottom_tab_mine, "method 'onBottomTabClick'");
    viewMineTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomTabClick(p0);
      }
    });
    // Tab order in mIvTabs is nearby, home, message, mine; each lookup is required, so all four
    // entries are present and index 0 is nearby.
    target.mIvTabs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.iv_bottom_tab_nearby, "field 'mIvTabs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_bottom_tab_home, "field 'mIvTabs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_bottom_tab_msg, "field 'mIvTabs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_bottom_tab_mine, "field 'mIvTabs'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoHomeActivity target = this.target;
    // A second unbind fails fast rather than touching a cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContainer = null;
    target.mLayoutStaticFuncGuideContainer = null;
    target.mBtnTabNearby = null;
    target.mSplashContainer = null;
    target.mDotRedMsg = null;
    target.mDotRedMine = null;
    target.mVStartLive = null;
    target.mVBottomTabBg = null;
    target.mVRedDotNearBy = null;
    target.mIvTabs = null;

    // Removing the listeners drops their references to the target, so the views no longer keep the
    // activity reachable.
    viewNearbyTab.setOnClickListener(null);
    viewNearbyTab = null;
    viewStartLive.setOnClickListener(null);
    viewStartLive = null;
    viewHomeTab.setOnClickListener(null);
    viewHomeTab = null;
    viewMsgTab.setOnClickListener(null);
    viewMsgTab = null;
    viewMineTab.setOnClickListener(null);
    viewMineTab = null;
  }
}
