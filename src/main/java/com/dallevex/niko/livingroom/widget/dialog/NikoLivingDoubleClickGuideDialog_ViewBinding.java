/*
 * Looks up the double-click guide's circle and finger image views by id and stores them in the
 * dialog's two fields. unbind nulls both fields and its own target, so a second call throws.
 */
package com.dallevex.niko.livingroom.widget.dialog;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.ImageView;
import com.dallevex.niko.R;

/** Binds the views and clicks that NikoLivingDoubleClickGuideDialog names with @BindView and @OnClick; unbind clears them once. */
public class NikoLivingDoubleClickGuideDialog_ViewBinding implements Unbinder {
  private NikoLivingDoubleClickGuideDialog target;

  @UiThread
  public NikoLivingDoubleClickGuideDialog_ViewBinding(final NikoLivingDoubleClickGuideDialog target, View source) {
    this.target = target;

    View view;
    // Both lookups throw if the layout lacks the id, so the layout must hold both image views.
    target.mIvCycleView = Utils.findRequiredViewAsType(source, R.id.niko_dialog_double_click_cycle, "field 'mIvCycleView'", ImageView.class);
    target.mIvFingerView = Utils.findRequiredViewAsType(source, R.id.niko_dialog_double_click_finger, "field 'mIvFingerView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoLivingDoubleClickGuideDialog target = this.target;
    // Throws on a repeated unbind, since the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCycleView = null;
    target.mIvFingerView = null;
  }
}
