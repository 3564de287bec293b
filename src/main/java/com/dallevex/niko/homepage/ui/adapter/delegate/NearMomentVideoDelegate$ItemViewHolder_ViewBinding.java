// What ButterKnife's processor makes for NearMomentVideoDelegate.ItemViewHolder: binds its views.
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Binds the video moment's cover image and its LinearLayout panel on top of the shared near-holder
 * views.
 */
public class NearMomentVideoDelegate$ItemViewHolder_ViewBinding extends BaseNearDelegate$BaseNearViewHolder_ViewBinding {
  private NearMomentVideoDelegate.ItemViewHolder target;

  @UiThread
  public NearMomentVideoDelegate$ItemViewHolder_ViewBinding(NearMomentVideoDelegate.ItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // The ids here are iv_video_cover and ll_video_panel, distinct from the live card's
    // iv_live_cover and rl_video_panel, so the two layouts are not interchangeable.
    target.mIvVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'mIvVideoCover'", ImageView.class);
    target.mLlVideoPanel = Utils.findRequiredViewAsType(source, R.id.ll_video_panel, "field 'mLlVideoPanel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NearMomentVideoDelegate.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvVideoCover = null;
    target.mLlVideoPanel = null;

    // Shared fields go last; without this call they would keep holding their views.
    super.unbind();
  }
}
