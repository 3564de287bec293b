/*
 * Fills the dialog's three text view fields from a root view and later empties them, so the dialog
 * keeps no view references after unbind.
 */
package com.dallevex.niko.livingroom.activity.fragment.dialog;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.TextView;
import com.dallevex.niko.R;

/** Binds the views and clicks that NikoLivingRoomInviteMicDialog names with @BindView and @OnClick; unbind clears them once. */
public class NikoLivingRoomInviteMicDialog_ViewBinding implements Unbinder {
  private NikoLivingRoomInviteMicDialog target;

  @UiThread
  public NikoLivingRoomInviteMicDialog_ViewBinding(final NikoLivingRoomInviteMicDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field in its message, if the id is missing from source, so a
    // layout without one of these ids fails here.
    target.mTvInviteInfo = Utils.findRequiredViewAsType(source, R.id.tv_invite_info, "field 'mTvInviteInfo'", TextView.class);
    target.mTvAllow = Utils.findRequiredViewAsType(source, R.id.tv_allow, "field 'mTvAllow'", TextView.class);
    target.mTvReject = Utils.findRequiredViewAsType(source, R.id.tv_reject, "field 'mTvReject'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoLivingRoomInviteMicDialog target = this.target;
    // A second unbind throws instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's reference is cleared before the fields, so any repeat call hits the guard
    // above.
    this.target = null;

    target.mTvInviteInfo = null;
    target.mTvAllow = null;
    target.mTvReject = null;
  }
}
