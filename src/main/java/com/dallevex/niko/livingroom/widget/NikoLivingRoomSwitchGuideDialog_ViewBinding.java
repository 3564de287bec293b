/*
 * Looks up the lottie view by id in the given source view and stores it in the dialog's field.
 * unbind nulls that field and its own target, so a second unbind throws.
 */
package com.dallevex.niko.livingroom.widget;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;

/** Binds the views and clicks that NikoLivingRoomSwitchGuideDialog names with @BindView and @OnClick; unbind clears them once. */
public class NikoLivingRoomSwitchGuideDialog_ViewBinding implements Unbinder {
  private NikoLivingRoomSwitchGuideDialog target;

  @UiThread
  public NikoLivingRoomSwitchGuideDialog_ViewBinding(final NikoLivingRoomSwitchGuideDialog target, View source) {
    this.target = target;

    View view;
    // Butter Knife throws here when source has no view with this id or it is of another type.
    target.mNiMoAnimationView = Utils.findRequiredViewAsType(source, R.id.v_lottie, "field 'mNiMoAnimationView'", NiMoAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoLivingRoomSwitchGuideDialog target = this.target;
    // Guards against a second unbind: the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNiMoAnimationView = null;
  }
}
