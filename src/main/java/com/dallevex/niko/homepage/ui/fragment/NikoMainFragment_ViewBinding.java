// What ButterKnife's processor makes for NikoMainFragment: binds its views.
package com.dallevex.niko.homepage.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import huya.com.libcommon.widget.ScrollableViewPager;
import com.google.android.material.tabs.TabLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Binds six view fields of NikoMainFragment and sets click handlers on five views, keeping each
 * clicked view in its own field so unbind can remove its listener.
 */
public class NikoMainFragment_ViewBinding implements Unbinder {
  private NikoMainFragment target;
  /**
   * These hold the clickable views, including rlWelfare, which has no field on the fragment,
   * because unbind needs them after the target fields are nulled.
   */
  private View viewtv_vip_check_in;
  private View viewiv_follow;
  private View viewv_reddot;
  private View viewrlWelfare;
  private View viewiv_rank;

  @UiThread
  public NikoMainFragment_ViewBinding(NikoMainFragment target, View source) {

    this.target = target;

    View view;
    target.mLayoutTab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mLayoutTab'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ScrollableViewPager.class);
    // findRequiredView plus castView: the raw view is kept for the listener, while the fragment
    // gets it typed as a TextView.
    view = Utils.findRequiredView(source, R.id.tv_vip_check_in, "field 'mTvVipCheckIn' and method 'clickVipCheckIn'");
    target.mTvVipCheckIn = Utils.castView(view, R.id.tv_vip_check_in, "field 'mTvVipCheckIn'", TextView.class);
    viewtv_vip_check_in = view;
    // DebouncingOnClickListener drops a rapid second click, so a double tap calls clickVipCheckIn
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVipCheckIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_follow, "field 'mIvFollow' and method 'clickFollow'");
    target.mIvFollow = Utils.castView(view, R.id.iv_follow, "field 'mIvFollow'", ImageView.class);
    viewiv_follow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow();
      }
    });
    // Tapping the red dot also runs clickFollow, the same handler as the follow icon.
    view = Utils.findRequiredView(source, R.id.v_reddot, "field 'mTvRedDot' and method 'clickFollow'");
    target.mTvRedDot = Utils.castView(view, R.id.v_reddot, "field 'mTvRedDot'", TextView.class);
    viewv_reddot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow();
      }
    });
    // rlWelfare has only a click binding and no field, and it also calls clickFollow; its
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.rlWelfare, "method 'clickFollow'");
    viewrlWelfare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rank, "field 'mIvRank' and method 'clickRank'");
    target.mIvRank = Utils.castView(view, R.id.iv_rank, "field 'mIvRank'", ImageView.class);
    viewiv_rank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRank();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutTab = null;
    target.mViewPager = null;
    // Fields are nulled in a different order from binding; the order has no effect, since each is
    // a plain assignment.
    target.mTvRedDot = null;
    target.mIvRank = null;
    target.mIvFollow = null;
    target.mTvVipCheckIn = null;
    // Listeners are removed from the saved views because each anonymous listener captures target,
    // so the views would otherwise keep a reference to the fragment.
    viewtv_vip_check_in.setOnClickListener(null);
    viewtv_vip_check_in = null;
    viewiv_follow.setOnClickListener(null);
    viewiv_follow = null;
    viewv_reddot.setOnClickListener(null);
    viewv_reddot = null;
    viewrlWelfare.setOnClickListener(null);
    viewrlWelfare = null;
    viewiv_rank.setOnClickListener(null);
    viewiv_rank = null;
  }
}
