/*
 * Looks up the burst-open text view by id in source and stores it in the dialog's mTvBurstOpen
 * field; unbind nulls the field and its own target.
 */
package com.dallevex.niko.livingroom.widget.burst;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.TextView;
import com.dallevex.niko.R;

/** Binds the views and clicks that NikoBurstOpeningDialog names with @BindView and @OnClick; unbind clears them once. */
public class NikoBurstOpeningDialog_ViewBinding implements Unbinder {
  private NikoBurstOpeningDialog target;

  @UiThread
  public NikoBurstOpeningDialog_ViewBinding(final NikoBurstOpeningDialog target, View source) {
    this.target = target;

    View view;
    // Butter Knife throws here if the layout has no TextView with this id.
    target.mTvBurstOpen = Utils.findRequiredViewAsType(source, R.id.niko_living_room_burst_open, "field 'mTvBurstOpen'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoBurstOpeningDialog target = this.target;
    // A second unbind throws, since the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBurstOpen = null;
  }
}
