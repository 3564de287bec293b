/*
 * Connects a NikoFollowFragment to its inflated layout. The constructor looks up six views by id
 * into the fragment's fields and routes clicks on the follow tab, the fans tab and the back arrow
 * to clickFollowBar, clickFansBar and clickBack. unbind nulls those fields and detaches the three
 * listeners. The constructor needs the layout already inflated, and each binding can be unbound
 * only once.
 */
package com.dallevex.niko.usersystem.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoFollowFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here means unbind has already run.
   */
  private NikoFollowFragment target;

  /**
   * The three click views are kept here because the fragment has no fields for them, and unbind
   * still needs them to remove their listeners.
   */
  private View viewlayout_title_bar_follow;

  private View viewlayout_title_bar_fans;

  private View viewiv_back;

  /**
   * Every lookup is a findRequired call, so a missing id or a view of the wrong class fails at
   * bind time, with the quoted field or method name in the message, rather than later as a null
   * field.
   */
  @UiThread
  public NikoFollowFragment_ViewBinding(final NikoFollowFragment target, View source) {
    this.target = target;

    View view;
    target.mLayoutTitleBar = Utils.findRequiredView(source, R.id.layout_title_bar, "field 'mLayoutTitleBar'");
    target.mTvTitleBarFollow = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_follow, "field 'mTvTitleBarFollow'", TextView.class);
    target.mTvTitleBarFans = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_fans, "field 'mTvTitleBarFans'", TextView.class);
    target.mTvTitleBarFollowSlider = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_follow_slider, "field 'mTvTitleBarFollowSlider'", TextView.class);
    target.mTvTitleBarFansSlider = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_fans_slider, "field 'mTvTitleBarFansSlider'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.layout_title_bar_follow, "method 'clickFollowBar'");
    viewlayout_title_bar_follow = view;
    // A DebouncingOnClickListener drops clicks that follow too closely on one already handled, so
    // a quick double tap on the tab calls clickFollowBar only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollowBar();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_title_bar_fans, "method 'clickFansBar'");
    viewlayout_title_bar_fans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFansBar();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    viewiv_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local and then cleared, so a second unbind reaches the throw instead
    // of nulling the fields again.
    NikoFollowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutTitleBar = null;
    target.mTvTitleBarFollow = null;
    target.mTvTitleBarFans = null;
    target.mTvTitleBarFollowSlider = null;
    target.mTvTitleBarFansSlider = null;
    target.mViewPager = null;

    // Listeners are removed before the references are dropped, so the views stop holding listeners
    // that call back into the fragment.
    viewlayout_title_bar_follow.setOnClickListener(null);
    viewlayout_title_bar_follow = null;
    viewlayout_title_bar_fans.setOnClickListener(null);
    viewlayout_title_bar_fans = null;
    viewiv_back.setOnClickListener(null);
    viewiv_back = null;
  }
}
