/*
 * Wires the rank screen's views and back button to a NikoRankFragment, and later releases them.
 * The constructor finds each view in source by id, stores it in the fragment's field, and routes
 * btn_back taps to onBackClick. unbind may run only once after binding: it nulls those fields,
 * detaches the listener and drops the target, and a second call throws IllegalStateException.
 */
package com.dallevex.niko.usersystem.fragment;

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
import com.dallevex.niko.livingroom.widget.SwitchLayout;
import huya.com.libcommon.widget.smarttablayout.SmartTabLayout;

public class NikoRankFragment_ViewBinding implements Unbinder {
  private NikoRankFragment target;

  /**
   * Kept so unbind can remove the back button's click listener.
   */
  private View viewbtn_back;

  @UiThread
  public NikoRankFragment_ViewBinding(final NikoRankFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view is not of the given class; the quoted
    // text names the field in that error.
    target.mSwitchLayout = Utils.findRequiredViewAsType(source, R.id.lyt_switch, "field 'mSwitchLayout'", SwitchLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SmartTabLayout.class);
    target.mBottomLayout = Utils.findRequiredView(source, R.id.lyt_bottom, "field 'mBottomLayout'");
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mAvatarView'", ImageView.class);
    target.mAnchorName = Utils.findRequiredViewAsType(source, R.id.tv_anchor, "field 'mAnchorName'", TextView.class);
    target.mRankView = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'mRankView'", TextView.class);
    target.mAnchorContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mAnchorContent'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.mStateContainer = Utils.findRequiredView(source, R.id.state_container, "field 'mStateContainer'");
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    viewbtn_back = view;
    // The debouncing listener keeps several quick taps from each calling onBackClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoRankFragment target = this.target;
    // The target is null after a first unbind, so a repeated call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchLayout = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mBottomLayout = null;
    target.mAvatarView = null;
    target.mAnchorName = null;
    target.mRankView = null;
    target.mAnchorContent = null;
    target.mTitleView = null;
    target.mStateContainer = null;

    // Without this, a late tap could still call onBackClick on a fragment whose views were
    // released.
    viewbtn_back.setOnClickListener(null);
    viewbtn_back = null;
  }
}
