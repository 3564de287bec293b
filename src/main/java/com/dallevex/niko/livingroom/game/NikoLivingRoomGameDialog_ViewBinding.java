/*
 * Gives NikoLivingRoomGameDialog its mLlLineOne LinearLayout, looked up by the ll_line_one id in
 * the inflated view, and takes it away again in unbind.
 */
package com.dallevex.niko.livingroom.game;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.LinearLayout;
import com.dallevex.niko.R;

/** Binds the views and clicks that NikoLivingRoomGameDialog names with @BindView and @OnClick; unbind clears them once. */
public class NikoLivingRoomGameDialog_ViewBinding implements Unbinder {
  private NikoLivingRoomGameDialog target;

  @UiThread
  public NikoLivingRoomGameDialog_ViewBinding(final NikoLivingRoomGameDialog target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if ll_line_one is missing or is not a LinearLayout.
    target.mLlLineOne = Utils.findRequiredViewAsType(source, R.id.ll_line_one, "field 'mLlLineOne'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoLivingRoomGameDialog target = this.target;
    // Calling unbind twice throws here, since target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlLineOne = null;
  }
}
