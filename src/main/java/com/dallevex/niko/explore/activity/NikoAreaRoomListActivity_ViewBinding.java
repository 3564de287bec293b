// What ButterKnife's processor makes for NikoAreaRoomListActivity: binds its views.
package com.dallevex.niko.explore.activity;

import android.view.View;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Fills NikoAreaRoomListActivity's two view fields from its layout and clears them again on
 * unbind.
 */
public class NikoAreaRoomListActivity_ViewBinding implements Unbinder {
  private NikoAreaRoomListActivity target;

  /**
   * Main thread only; both ids are found under source.
   */
  @UiThread
  public NikoAreaRoomListActivity_ViewBinding(NikoAreaRoomListActivity target, View source) {

    this.target = target;

    // Throws if area_room_list is missing or of another class, so the field is never silently
    // null.
    target.mAreaRoomRv = Utils.findRequiredViewAsType(source, R.id.area_room_list, "field 'mAreaRoomRv'", SnapPlayRecyclerView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAreaRoomListActivity target = this.target;
    // Unbinding twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing both fields leaves no view references in the activity.
    target.mAreaRoomRv = null;
    target.mContentView = null;
  }
}
