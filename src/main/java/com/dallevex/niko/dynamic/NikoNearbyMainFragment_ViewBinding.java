/*
 * Connects NikoNearbyMainFragment to views found under a given root: it fills six fields (position
 * icon and text, filter view, tab layout, view pager and post container) and attaches debounced
 * click listeners to the filter view and post container, which call onFilterClick and onClickPost.
 * The listener views are also kept here so unbind can detach them. unbind nulls every field and
 * listener and may run only once; after it the fragment's view fields must not be used.
 */
package com.dallevex.niko.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dallevex.niko.R;

import huya.com.libcommon.widget.ScrollableViewPager;

public class NikoNearbyMainFragment_ViewBinding implements Unbinder {
  private NikoNearbyMainFragment target;

  /**
   * Filter view, held so its listener can be removed in unbind.
   */
  private View view7f0902fd;

  /**
   * Post container view, held so its listener can be removed in unbind.
   */
  private View view7f0908da;

  @UiThread
  public NikoNearbyMainFragment_ViewBinding(final NikoNearbyMainFragment target, View source) {
    this.target = target;

    View view;
    target.mIvPos = Utils.findRequiredViewAsType(source, R.id.iv_pos, "field 'mIvPos'", ImageView.class);
    target.mTvPos = Utils.findRequiredViewAsType(source, R.id.tv_pos, "field 'mTvPos'", TextView.class);
    // The filter view doubles as a field and a click target, so it is looked up as a plain View.
    view = Utils.findRequiredView(source, R.id.iv_filter, "field 'mFilterView' and method 'onFilterClick'");
    target.mFilterView = view;
    view7f0902fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClick();
      }
    });
    target.mLayoutTab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mLayoutTab'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ScrollableViewPager.class);
    view = Utils.findRequiredView(source, R.id.vPostContainer, "field 'vPostContainer' and method 'onClickPost'");
    target.vPostContainer = view;
    view7f0908da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike onFilterClick, onClickPost receives the clicked view.
        target.onClickPost(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoNearbyMainFragment target = this.target;
    // Guards against unbinding twice; the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPos = null;
    target.mTvPos = null;
    target.mFilterView = null;
    target.mLayoutTab = null;
    target.mViewPager = null;
    target.vPostContainer = null;

    view7f0902fd.setOnClickListener(null);
    view7f0902fd = null;
    view7f0908da.setOnClickListener(null);
    view7f0908da = null;
  }
}
