/*
 * Finds the audio fragment's root layout, seat container and extra container in the inflated view
 * and assigns them to the fragment's fields after the base binding has bound its own; unbind
 * clears them. Each required lookup throws if the view is missing or of another type.
 */
package com.dallevex.niko.broadcast.activity;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.base.NikoAnchorLiveRoomFragmentBase_ViewBinding;

/** Binds the views of NikoAnchorLiveRoomFragmentAudio (what ButterKnife would generate; annotation processing is off). */
public class NikoAnchorLiveRoomFragmentAudio_ViewBinding extends NikoAnchorLiveRoomFragmentBase_ViewBinding {
  private NikoAnchorLiveRoomFragmentAudio target;

  @UiThread
  public NikoAnchorLiveRoomFragmentAudio_ViewBinding(NikoAnchorLiveRoomFragmentAudio target, View source) {
    // The base binding runs first, so the base class's fields are set before these.
    super(target, source);
    this.target = target;

    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ConstraintLayout.class);
    target.mFlSeatContainer = Utils.findRequiredViewAsType(source, R.id.fl_seat_container, "field 'mFlSeatContainer'", FrameLayout.class);
    target.vZilchContainer = Utils.findRequiredViewAsType(source, R.id.vZilchContainer, "field 'vZilchContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAnchorLiveRoomFragmentAudio target = this.target;
    // A second unbind throws instead of clearing twice; target is nulled before the fields to mark
    // the binding cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mFlSeatContainer = null;
    target.vZilchContainer = null;

    // Base fields are cleared last, the reverse of the binding order.
    super.unbind();
  }
}
