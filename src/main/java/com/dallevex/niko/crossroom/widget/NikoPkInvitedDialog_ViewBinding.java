/*
 * Attaches the invited-PK dialog's six views to the dialog's fields by id: two player avatars, two
 * buttons, the punishment text and its title. unbind nulls the same six fields. A binding can be
 * unbound only once; target tracks that.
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

/** Binds the views of NikoPkInvitedDialog (what ButterKnife would generate; annotation processing is off). */
public class NikoPkInvitedDialog_ViewBinding implements Unbinder {
  /**
   * This is null after unbind, and it is checked to reject a repeat.
   */
  private NikoPkInvitedDialog target;

  @UiThread
  public NikoPkInvitedDialog_ViewBinding(NikoPkInvitedDialog target, View source) {
    this.target = target;

    // Both players must be NikoAvatarView in the layout; any other type throws here.
    target.mPlayerOne = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_pk_invited_pk_player_one, "field 'mPlayerOne'", NikoAvatarView.class);
    target.mPlayerTwo = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_pk_invited_pk_player_two, "field 'mPlayerTwo'", NikoAvatarView.class);
    target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_pk_invited_positive, "field 'mPositiveButton'", TextView.class);
    target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_pk_invited_negative, "field 'mNegativeButton'", TextView.class);
    // The ids differ from the field names: mPunishmentContent reads pk_content and
    // mPunishmentTitle reads pk_tips.
    target.mPunishmentContent = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_pk_invited_pk_content, "field 'mPunishmentContent'", TextView.class);
    target.mPunishmentTitle = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_pk_invited_pk_tips, "field 'mPunishmentTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoPkInvitedDialog target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that the guard catches any later call.
    this.target = null;

    target.mPlayerOne = null;
    target.mPlayerTwo = null;
    target.mPositiveButton = null;
    target.mNegativeButton = null;
    target.mPunishmentContent = null;
    target.mPunishmentTitle = null;
  }
}
