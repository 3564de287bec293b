/*
 * Attaches ResultDialog to two views of its inflated layout: the FrameLayout with id vRoundResult,
 * kept as mFlRoundResult, and the TextView tvMax. unbind drops both, so the dialog no longer holds
 * them.
 */
package com.dallevex.niko.livingroom.game.zilch.ui;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.dallevex.niko.R;

/** Binds the views and clicks that ResultDialog names with @BindView and @OnClick; unbind clears them once. */
public class ResultDialog_ViewBinding implements Unbinder {
  private ResultDialog target;

  @UiThread
  public ResultDialog_ViewBinding(final ResultDialog target, View source) {
    this.target = target;

    View view;
    // The field name and the id differ here, so renaming either one means updating this lookup by
    // hand.
    target.mFlRoundResult = Utils.findRequiredViewAsType(source, R.id.vRoundResult, "field 'mFlRoundResult'", FrameLayout.class);
    target.tvMax = Utils.findRequiredViewAsType(source, R.id.tvMax, "field 'tvMax'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultDialog target = this.target;
    // A second unbind throws, because target is cleared before the view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlRoundResult = null;
    target.tvMax = null;
  }
}
