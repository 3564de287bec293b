/*
 * Fills the audio room fragment's two FrameLayout fields from layout_audio_room and
 * vZilchContainer, throwing IllegalStateException at bind time if either is missing or of another
 * class, and nulls both on the single allowed unbind.
 */
package com.dallevex.niko.livingroom.activity.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.FrameLayout;
import com.dallevex.niko.R;

/** Binds the views and clicks that NikoLivingRoomFragmentForAudio names with @BindView and @OnClick; unbind clears them once. */
public class NikoLivingRoomFragmentForAudio_ViewBinding implements Unbinder {
  private NikoLivingRoomFragmentForAudio target;

  @UiThread
  public NikoLivingRoomFragmentForAudio_ViewBinding(final NikoLivingRoomFragmentForAudio target, View source) {
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout_audio_room, "field 'mLayout'", FrameLayout.class);
    target.vZilchContainer = Utils.findRequiredViewAsType(source, R.id.vZilchContainer, "field 'vZilchContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoLivingRoomFragmentForAudio target = this.target;
    // A second unbind throws here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.vZilchContainer = null;
  }
}
