/*
 * Connects NikoAudioRoomBottomContainer's annotated view fields to views found by id under a root
 * view, and clears them again on unbind. Lookups go through Butter Knife's
 * Utils.findRequiredViewAsType, which fails if an id is missing or of the wrong type, so the
 * layout must contain all seven ids.
 */
package com.dallevex.niko.livingroom.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.widget.content.LivingRoomImButtonView;
import com.dallevex.niko.livingroom.widget.content.LivingRoomSendGiftButtonView;
import com.dallevex.niko.livingroom.widget.sharedraw.NikoAudioRoomShareButton;

public class NikoAudioRoomBottomContainer_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null to mark the bindings as cleared.
   */
  private NikoAudioRoomBottomContainer target;

  @UiThread
  public NikoAudioRoomBottomContainer_ViewBinding(NikoAudioRoomBottomContainer target) {
    // Uses the container itself as the root for the id lookups.
    this(target, target);
  }

  @UiThread
  public NikoAudioRoomBottomContainer_ViewBinding(NikoAudioRoomBottomContainer target, View source) {
    this.target = target;

    target.mBtnMessage = Utils.findRequiredViewAsType(source, R.id.btn_message, "field 'mBtnMessage'", ImageView.class);
    target.mBtnMute = Utils.findRequiredViewAsType(source, R.id.btn_mute, "field 'mBtnMute'", ImageView.class);
    target.mLayoutIm = Utils.findRequiredViewAsType(source, R.id.layout_im, "field 'mLayoutIm'", LivingRoomImButtonView.class);
    target.mVShareDrawButton = Utils.findRequiredViewAsType(source, R.id.vShareDrawButton, "field 'mVShareDrawButton'", NikoAudioRoomShareButton.class);
    target.mSendGiftButton = Utils.findRequiredViewAsType(source, R.id.send_gift_button, "field 'mSendGiftButton'", LivingRoomSendGiftButtonView.class);
    // The queue panel field is bound to the view whose id is tv_audio_room_state.
    target.mNikoAudioRoomQueuePanel = Utils.findRequiredViewAsType(source, R.id.tv_audio_room_state, "field 'mNikoAudioRoomQueuePanel'", NikoAudioRoomQueuePanel.class);
    target.mBtnGame = Utils.findRequiredViewAsType(source, R.id.game_button, "field 'mBtnGame'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAudioRoomBottomContainer target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call sees the cleared state.
    this.target = null;

    target.mBtnMessage = null;
    target.mBtnMute = null;
    target.mLayoutIm = null;
    target.mVShareDrawButton = null;
    target.mSendGiftButton = null;
    target.mNikoAudioRoomQueuePanel = null;
    target.mBtnGame = null;
  }
}
