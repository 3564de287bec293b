// What ButterKnife's processor makes for NearLiveDelegate.ItemViewHolder: binds its views.
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Binds the live cover image and the video panel, extending the shared near-holder binding.
 */
public class NearLiveDelegate$ItemViewHolder_ViewBinding extends BaseNearDelegate$BaseNearViewHolder_ViewBinding {
  private NearLiveDelegate.ItemViewHolder target;

  @UiThread
  public NearLiveDelegate$ItemViewHolder_ViewBinding(NearLiveDelegate.ItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // iv_live_cover must be an ImageView and rl_video_panel a RelativeLayout; a mismatch in the
    // row layout throws IllegalStateException here when the holder is created, not later when it
    // is displayed.
    target.mIvLiveImage = Utils.findRequiredViewAsType(source, R.id.iv_live_cover, "field 'mIvLiveImage'", ImageView.class);
    target.mRlVideoPanel = Utils.findRequiredViewAsType(source, R.id.rl_video_panel, "field 'mRlVideoPanel'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NearLiveDelegate.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLiveImage = null;
    target.mRlVideoPanel = null;

    // Clears the shared fields last, after mIvLiveImage and mRlVideoPanel.
    super.unbind();
  }
}
