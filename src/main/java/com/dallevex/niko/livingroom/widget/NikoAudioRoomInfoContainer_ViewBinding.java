/*
 * Wires a NikoAudioRoomInfoContainer to its layout. The constructor takes the container and the
 * root view to search, and must run after that layout exists; it fills six fields. unbind, called
 * when those views go away, sets the same six fields back to null.
 */
package com.dallevex.niko.livingroom.widget;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoAudioRoomHeatView;
import com.dallevex.niko.dailytask.NikoDailyTaskView;
import com.dallevex.niko.livingroom.widget.content.LivingRoomDiamondView;

/** Binds the views and clicks that NikoAudioRoomInfoContainer names with @BindView and @OnClick; unbind clears them once. */
public class NikoAudioRoomInfoContainer_ViewBinding implements Unbinder {
  private NikoAudioRoomInfoContainer target;

  @UiThread
  public NikoAudioRoomInfoContainer_ViewBinding(final NikoAudioRoomInfoContainer target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view found has another type; the
    // quoted string names the field in that error.
    target.mRoomHeatView = Utils.findRequiredViewAsType(source, R.id.room_heat_view, "field 'mRoomHeatView'", NikoAudioRoomHeatView.class);
    target.mTvAnchorName = Utils.findRequiredViewAsType(source, R.id.tv_anchor_name, "field 'mTvAnchorName'", TextView.class);
    target.mIvFollowAnchor = Utils.findRequiredViewAsType(source, R.id.iv_follow_anchor, "field 'mIvFollowAnchor'", ImageView.class);
    target.mDailyTaskView = Utils.findRequiredViewAsType(source, R.id.dailyTaskView, "field 'mDailyTaskView'", NikoDailyTaskView.class);
    target.mDiamondPanelContainer = Utils.findRequiredViewAsType(source, R.id.diamond_panel_container, "field 'mDiamondPanelContainer'", FrameLayout.class);
    target.mLivingRoomDiamondView = Utils.findRequiredViewAsType(source, R.id.ll_diamond_panel, "field 'mLivingRoomDiamondView'", LivingRoomDiamondView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAudioRoomInfoContainer target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoomHeatView = null;
    target.mTvAnchorName = null;
    target.mIvFollowAnchor = null;
    target.mDailyTaskView = null;
    target.mDiamondPanelContainer = null;
    target.mLivingRoomDiamondView = null;
  }
}
