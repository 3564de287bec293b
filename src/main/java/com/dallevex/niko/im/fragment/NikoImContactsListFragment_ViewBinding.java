/*
 * Binds the contacts list's views to the fragment and routes the back and tab clicks to it. The
 * constructor looks up each view by id in the source view and stores it in the target fragment's
 * fields. Three of those views (back, follow tab, fans tab) also get a click listener that calls a
 * method on the fragment. The clickable views are kept in this object's own fields so that unbind
 * can detach their listeners. unbind clears the fragment's fields, removes the three listeners and
 * drops the target, and a second call throws IllegalStateException.
 */
package com.dallevex.niko.im.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Wires the contacts list's title bar (follow and fans tabs with their sliders, back) and pager
 * into the fragment, and the tab and back clicks.
 */
public class NikoImContactsListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the check at the top of unbind relies on this.
   */
  private NikoImContactsListFragment target;

  private View viewFollow;

  private View viewFans;

  private View viewBack;

  @UiThread
  public NikoImContactsListFragment_ViewBinding(final NikoImContactsListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout; the string names the field and
    // method for that error.
    target.mLayoutTitleBar = Utils.findRequiredView(source, R.id.layout_title_bar, "field 'mLayoutTitleBar'");
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBtnBack' and method 'clickBack'");
    target.mBtnBack = Utils.castView(view, R.id.iv_back, "field 'mBtnBack'", ImageView.class);
    viewBack = view;
    // The debouncing listener ignores a click that follows another one too quickly, so a double
    // tap calls clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_bar_follow, "field 'mTvTitleBarFollow' and method 'clickFollowBar'");
    target.mTvTitleBarFollow = Utils.castView(view, R.id.tv_title_bar_follow, "field 'mTvTitleBarFollow'", TextView.class);
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollowBar();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_bar_fans, "field 'mTvTitleBarFans' and method 'clickFansBar'");
    target.mTvTitleBarFans = Utils.castView(view, R.id.tv_title_bar_fans, "field 'mTvTitleBarFans'", TextView.class);
    viewFans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFansBar();
      }
    });
    // These views get no listener, so only the lookup and the cast are needed.
    target.mTvTitleBarFollowSlider = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_follow_slider, "field 'mTvTitleBarFollowSlider'", TextView.class);
    target.mTvTitleBarFansSlider = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_fans_slider, "field 'mTvTitleBarFansSlider'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoImContactsListFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutTitleBar = null;
    target.mBtnBack = null;
    target.mTvTitleBarFollow = null;
    target.mTvTitleBarFans = null;
    target.mTvTitleBarFollowSlider = null;
    target.mTvTitleBarFansSlider = null;
    target.mViewPager = null;

    // The listeners are removed so the views stop calling into the fragment.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    viewFans.setOnClickListener(null);
    viewFans = null;
  }
}
