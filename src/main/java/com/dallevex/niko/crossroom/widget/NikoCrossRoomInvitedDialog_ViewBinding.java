/*
 * Looks up the invited dialog's title, content text, avatar and two buttons in the inflated view
 * and stores them in the dialog's fields. unbind nulls those same five fields so the dialog stops
 * holding views after teardown. The constructor binds immediately and is meant for the UI thread;
 * unbind works only once per binding.
 */
package com.dallevex.niko.crossroom.widget;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

/** Binds the views of NikoCrossRoomInvitedDialog (what ButterKnife would generate; annotation processing is off). */
public class NikoCrossRoomInvitedDialog_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private NikoCrossRoomInvitedDialog target;

  @UiThread
  public NikoCrossRoomInvitedDialog_ViewBinding(NikoCrossRoomInvitedDialog target, View source) {
    this.target = target;

    // If the id is missing or the view has another type, this throws, and the quoted field name
    // appears in the message. A layout change therefore fails at bind time rather than later.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_cross_room_invited_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_cross_room_content, "field 'mTvContent'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_cross_room_invited_avatar, "field 'mAvatar'", NikoAvatarView.class);
    target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_cross_room_invited_negative, "field 'mNegativeButton'", TextView.class);
    target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_cross_room_invited_positive, "field 'mPositiveButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoCrossRoomInvitedDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any further unbind hits the check above.
    this.target = null;

    target.mTvTitle = null;
    target.mTvContent = null;
    target.mAvatar = null;
    target.mNegativeButton = null;
    target.mPositiveButton = null;
  }
}
