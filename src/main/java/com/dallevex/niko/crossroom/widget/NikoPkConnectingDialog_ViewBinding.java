/*
 * Copies views from an inflated dialog layout into the fields of a NikoPkConnectingDialog and
 * clears them again; the constructor does all the lookups and unbind releases them.
 */
package com.dallevex.niko.crossroom.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

public class NikoPkConnectingDialog_ViewBinding implements Unbinder {
  private NikoPkConnectingDialog target;

  @UiThread
  public NikoPkConnectingDialog_ViewBinding(NikoPkConnectingDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class,
    // so a layout change shows up at bind time rather than as a later null field.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_title, "field 'mTitleTextView'", TextView.class);
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_avatar, "field 'mAvatarImageView'", NikoAvatarView.class);
    target.mNickNameTextView = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_nick_name, "field 'mNickNameTextView'", TextView.class);
    target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_negative, "field 'mNegativeButton'", TextView.class);
    target.mIvMedal = Utils.findRequiredViewAsType(source, R.id.iv_medal, "field 'mIvMedal'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoPkConnectingDialog target = this.target;
    // unbind may run once per binding; a second call throws because target was already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mAvatarImageView = null;
    target.mNickNameTextView = null;
    target.mNegativeButton = null;
    target.mIvMedal = null;
  }
}
