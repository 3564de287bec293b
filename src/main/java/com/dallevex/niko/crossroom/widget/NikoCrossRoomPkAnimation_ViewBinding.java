/*
 * Fills the PK animation's eight fields from the inflated layout: two avatars, two nicknames, the
 * red and blue backgrounds, the VS icon and the bling icon. unbind nulls all eight, after which
 * the animation must not use them.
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

/** Binds the views of NikoCrossRoomPkAnimation (what ButterKnife would generate; annotation processing is off). */
public class NikoCrossRoomPkAnimation_ViewBinding implements Unbinder {
  /**
   * This is null once unbind has run, which is what makes a second unbind throw.
   */
  private NikoCrossRoomPkAnimation target;

  @UiThread
  public NikoCrossRoomPkAnimation_ViewBinding(NikoCrossRoomPkAnimation target, View source) {
    this.target = target;

    // Typed lookups throw if the view with this id is not an ImageView (or a TextView for the
    // nicknames).
    target.mAvatarRed = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_vs_red_avatar, "field 'mAvatarRed'", ImageView.class);
    target.mAvatarBlue = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_vs_blue_avatar, "field 'mAvatarBlue'", ImageView.class);
    target.mNicknameRed = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_vs_red_nickname, "field 'mNicknameRed'", TextView.class);
    target.mNicknameBlue = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_vs_blue_nickname, "field 'mNicknameBlue'", TextView.class);
    // Unlike the avatar and nickname lookups, these four return a plain View with no type check.
    // They only require that the id exists in the layout.
    target.mRedTeam = Utils.findRequiredView(source, R.id.niko_cross_room_vs_red_bg, "field 'mRedTeam'");
    target.mBlueTeam = Utils.findRequiredView(source, R.id.niko_cross_room_vs_blue_bg, "field 'mBlueTeam'");
    target.mVsIcon = Utils.findRequiredView(source, R.id.niko_cross_room_vs_icon, "field 'mVsIcon'");
    target.mBlingIcon = Utils.findRequiredView(source, R.id.niko_cross_room_vs_bling_icon, "field 'mBlingIcon'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoCrossRoomPkAnimation target = this.target;
    // Unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that the guard above catches any repeat.
    this.target = null;

    target.mAvatarRed = null;
    target.mAvatarBlue = null;
    target.mNicknameRed = null;
    target.mNicknameBlue = null;
    target.mRedTeam = null;
    target.mBlueTeam = null;
    target.mVsIcon = null;
    target.mBlingIcon = null;
  }
}
