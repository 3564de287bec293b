// What ButterKnife's processor makes for LiveRoomDelegate.ItemViewHolder: binds its views.
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Assigns nine view fields of a LiveRoomDelegate.ItemViewHolder from one row view, and nulls the
 * same nine in unbind so the holder keeps no view references afterward.
 */
public class LiveRoomDelegate$ItemViewHolder_ViewBinding implements Unbinder {
  private LiveRoomDelegate.ItemViewHolder target;

  @UiThread
  public LiveRoomDelegate$ItemViewHolder_ViewBinding(LiveRoomDelegate.ItemViewHolder target, View source) {

    this.target = target;

    // ivCover is looked up under R.id.tv_cover and must be an ImageView in that layout; the
    // lookups run in order, and the first missing or mistyped view throws IllegalStateException,
    // leaving the later fields unset.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.tv_cover, "field 'ivCover'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvViewerCount = Utils.findRequiredViewAsType(source, R.id.tv_viewer_count, "field 'tvViewerCount'", TextView.class);
    target.tvHeatCount = Utils.findRequiredViewAsType(source, R.id.tv_heat_count, "field 'tvHeatCount'", TextView.class);
    target.ivTreasureBox = Utils.findRequiredViewAsType(source, R.id.iv_treasure_box, "field 'ivTreasureBox'", ImageView.class);
    target.liveStateTv = Utils.findRequiredViewAsType(source, R.id.tv_live_state, "field 'liveStateTv'", TextView.class);
    target.tvExtInfo = Utils.findRequiredViewAsType(source, R.id.tv_ext_info, "field 'tvExtInfo'", TextView.class);
    // Every field here is required, so a layout for this holder must contain all nine ids,
    // tv_test_sex and tv_live_type included.
    target.tvTestSex = Utils.findRequiredViewAsType(source, R.id.tv_test_sex, "field 'tvTestSex'", TextView.class);
    target.liveTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_live_type, "field 'liveTypeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRoomDelegate.ItemViewHolder target = this.target;
    // unbind works only once: after the first call target is null, and a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvName = null;
    target.tvViewerCount = null;
    target.tvHeatCount = null;
    target.ivTreasureBox = null;
    target.liveStateTv = null;
    target.tvExtInfo = null;
    target.tvTestSex = null;
    target.liveTypeTv = null;
  }
}
