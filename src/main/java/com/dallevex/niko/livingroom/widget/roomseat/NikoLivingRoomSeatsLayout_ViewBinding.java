/*
 * Fills the seats layout's anchor seat and guest seat group from the source view by id, and
 * unbind() nulls them. Both lookups throw when an id is missing or its view has the wrong type.
 */
package com.dallevex.niko.livingroom.widget.roomseat;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;

/** Binds the views and clicks that NikoLivingRoomSeatsLayout names with @BindView and @OnClick; unbind clears them once. */
public class NikoLivingRoomSeatsLayout_ViewBinding implements Unbinder {
  /**
   * Null once unbind() has run.
   */
  private NikoLivingRoomSeatsLayout target;

  @UiThread
  public NikoLivingRoomSeatsLayout_ViewBinding(final NikoLivingRoomSeatsLayout target, View source) {
    this.target = target;

    View view;
    target.mAnchorSeatView = Utils.findRequiredViewAsType(source, R.id.sv_anchor, "field 'mAnchorSeatView'", AnchorSeatView.class);
    target.mGuestSeatGroup = Utils.findRequiredViewAsType(source, R.id.sg_guests, "field 'mGuestSeatGroup'", GuestSeatGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoLivingRoomSeatsLayout target = this.target;
    // A second unbind() throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnchorSeatView = null;
    target.mGuestSeatGroup = null;
  }
}
