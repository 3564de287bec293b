/*
 * Attaches RoundResultDialog to seven views of its inflated layout by id. Each id matches its
 * field's name except vRoundResult, which is kept as mFlRoundResult. vWinRate and vBottom are
 * bound as plain Views, the others as TextView or FrameLayout. unbind clears the same seven
 * fields, so a view added to one list must be added to the other.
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

/** Binds the views and clicks that RoundResultDialog names with @BindView and @OnClick; unbind clears them once. */
public class RoundResultDialog_ViewBinding implements Unbinder {
  private RoundResultDialog target;

  @UiThread
  public RoundResultDialog_ViewBinding(final RoundResultDialog target, View source) {
    this.target = target;

    View view;
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tvRate, "field 'tvRate'", TextView.class);
    target.vWinRate = Utils.findRequiredViewAsType(source, R.id.vWinRate, "field 'vWinRate'", View.class);
    // vRoll is bound as a TextView despite its v prefix, so its layout element must be a TextView
    // or binding throws.
    target.vRoll = Utils.findRequiredViewAsType(source, R.id.vRoll, "field 'vRoll'", TextView.class);
    target.mFlRoundResult = Utils.findRequiredViewAsType(source, R.id.vRoundResult, "field 'mFlRoundResult'", FrameLayout.class);
    target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tvCountdown, "field 'tvCountdown'", TextView.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tvClose, "field 'tvClose'", TextView.class);
    target.vBottom = Utils.findRequiredViewAsType(source, R.id.vBottom, "field 'vBottom'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoundResultDialog target = this.target;
    // Clearing target before the fields means a repeated unbind throws here instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRate = null;
    target.vWinRate = null;
    target.vRoll = null;
    target.mFlRoundResult = null;
    target.tvCountdown = null;
    target.tvClose = null;
    target.vBottom = null;
  }
}
