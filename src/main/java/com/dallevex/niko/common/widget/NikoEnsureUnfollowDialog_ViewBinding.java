/*
 * Connects the dialog's annotated fields to views found by id in the inflated layout, and routes
 * clicks on the unfollow and cancel views to clickRefuse and clickAllow. The two clickable views
 * are kept in fields so unbind can detach their listeners. unbind then clears every view field on
 * the dialog and may run only once.
 */
package com.dallevex.niko.common.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoEnsureUnfollowDialog_ViewBinding implements Unbinder {
  private NikoEnsureUnfollowDialog target;

  private View view2131298352;

  private View view2131298026;

  @UiThread
  public NikoEnsureUnfollowDialog_ViewBinding(final NikoEnsureUnfollowDialog target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout, and the typed lookups also throw if
    // the view's class does not match, so the layout must hold all nine views.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar_user, "field 'mIvAvatar'", ImageView.class);
    target.mIvUnfollowAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar_unfollow, "field 'mIvUnfollowAvatar'", ImageView.class);
    target.mTvUnFollowName = Utils.findRequiredViewAsType(source, R.id.tv_unfollow_name, "field 'mTvUnFollowName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_unfollow, "field 'mTvUnFollow' and method 'clickRefuse'");
    target.mTvUnFollow = Utils.castView(view, R.id.tv_unfollow, "field 'mTvUnFollow'", TextView.class);
    view2131298352 = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before its posted re-enable
    // runs, so a quick double tap does not call clickRefuse twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefuse();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'clickAllow'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    view2131298026 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAllow();
      }
    });
    target.mVLottieLoading = Utils.findRequiredViewAsType(source, R.id.dialog_loading_lottie_view, "field 'mVLottieLoading'", NiMoAnimationView.class);
    target.mLayoutContainer = Utils.findRequiredView(source, R.id.layout_container, "field 'mLayoutContainer'");
    target.mTvFansMedalMsg = Utils.findRequiredViewAsType(source, R.id.tv_unfollow_fans_medal_msg, "field 'mTvFansMedalMsg'", TextView.class);
    target.mGroupMsg = Utils.findRequiredViewAsType(source, R.id.group_msg, "field 'mGroupMsg'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoEnsureUnfollowDialog target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mIvUnfollowAvatar = null;
    target.mTvUnFollowName = null;
    target.mTvUnFollow = null;
    target.mTvCancel = null;
    target.mVLottieLoading = null;
    target.mLayoutContainer = null;
    target.mTvFansMedalMsg = null;
    target.mGroupMsg = null;

    // Listeners are removed from the stored views so those views no longer reach the dialog.
    view2131298352.setOnClickListener(null);
    view2131298352 = null;
    view2131298026.setOnClickListener(null);
    view2131298026 = null;
  }
}
