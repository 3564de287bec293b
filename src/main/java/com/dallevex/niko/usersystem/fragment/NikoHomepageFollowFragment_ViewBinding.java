/*
 * Binds the homepage follow fragment's pager and tab layout from an inflated root, failing with an
 * exception if either id is missing or has another type. unbind clears both fields and the target
 * reference.
 */
package com.dallevex.niko.usersystem.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dallevex.niko.R;

public class NikoHomepageFollowFragment_ViewBinding implements Unbinder {
  private NikoHomepageFollowFragment target;

  @UiThread
  public NikoHomepageFollowFragment_ViewBinding(NikoHomepageFollowFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mLayoutTab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mLayoutTab'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoHomepageFollowFragment target = this.target;
    // A null target means unbind already ran, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mLayoutTab = null;
  }
}
