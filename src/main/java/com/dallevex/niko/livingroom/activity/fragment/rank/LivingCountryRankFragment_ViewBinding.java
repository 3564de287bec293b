/*
 * Connects LivingCountryRankFragment to its layout with ButterKnife: the constructor looks up each
 * annotated view and assigns it to the fragment's field, and attaches the back and switch click
 * handlers. unbind clears those fields and listeners and may be called only once. Views missing
 * from the layout make the required-view lookups throw during construction.
 */
package com.dallevex.niko.livingroom.activity.fragment.rank;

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
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

public class LivingCountryRankFragment_ViewBinding implements Unbinder {
  private LivingCountryRankFragment target;

  /**
   * The back and switch views are kept so unbind can detach their click listeners.
   */
  private View view7f0902c8;

  private View view7f09036a;

  @UiThread
  public LivingCountryRankFragment_ViewBinding(final LivingCountryRankFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.mWeeklyTextView = Utils.findRequiredViewAsType(source, R.id.tv_weekly, "field 'mWeeklyTextView'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mBottomLayout = Utils.findRequiredView(source, R.id.lyt_bottom, "field 'mBottomLayout'");
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mAvatarView'", NikoAvatarView.class);
    target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'mTvLevel'", TextView.class);
    target.mIvMedal = Utils.findRequiredViewAsType(source, R.id.iv_medal, "field 'mIvMedal'", ImageView.class);
    target.mAnchorName = Utils.findRequiredViewAsType(source, R.id.tv_anchor, "field 'mAnchorName'", TextView.class);
    target.mAnchorContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mAnchorContent'", TextView.class);
    target.mRankView = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'mRankView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    view7f0902c8 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so fast double taps call onBackClick
    // just once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch, "method 'onSwitchClick'");
    view7f09036a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LivingCountryRankFragment target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mWeeklyTextView = null;
    target.mViewPager = null;
    target.mBottomLayout = null;
    target.mAvatarView = null;
    target.mTvLevel = null;
    target.mIvMedal = null;
    target.mAnchorName = null;
    target.mAnchorContent = null;
    target.mRankView = null;

    // Removing the listeners stops their anonymous classes from holding the fragment after it is
    // unbound.
    view7f0902c8.setOnClickListener(null);
    view7f0902c8 = null;
    view7f09036a.setOnClickListener(null);
    view7f09036a = null;
  }
}
