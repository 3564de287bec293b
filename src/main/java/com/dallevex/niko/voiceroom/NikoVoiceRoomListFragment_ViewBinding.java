// What ButterKnife's processor makes for NikoVoiceRoomListFragment: binds its views.
package com.dallevex.niko.voiceroom;

import android.view.View;
import android.widget.FrameLayout;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Keeps the fragment so that unbind can clear the same fields the constructor set.
 */
public class NikoVoiceRoomListFragment_ViewBinding implements Unbinder {
  private NikoVoiceRoomListFragment target;

  @UiThread
  public NikoVoiceRoomListFragment_ViewBinding(NikoVoiceRoomListFragment target, View source) {

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and names the field in
    // the message.
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", FrameLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.v_recycler, "field 'mRv'", SnapPlayRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoVoiceRoomListFragment target = this.target;
    // A second unbind throws because the first set target to null; nulling the fields lets the
    // fragment drop its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContainer = null;
    target.mRv = null;
  }
}
