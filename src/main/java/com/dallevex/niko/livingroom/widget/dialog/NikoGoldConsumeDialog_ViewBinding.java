/*
 * Looks up the gold-consume dialog's close icon, gold-amount texts, tip text and two buttons by id
 * and stores them in the dialog's seven fields. unbind nulls all seven fields and its own target.
 * The binding wires no clicks.
 */
package com.dallevex.niko.livingroom.widget.dialog;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.ImageView;
import android.widget.TextView;
import com.dallevex.niko.R;

/** Binds the views and clicks that NikoGoldConsumeDialog names with @BindView and @OnClick; unbind clears them once. */
public class NikoGoldConsumeDialog_ViewBinding implements Unbinder {
  private NikoGoldConsumeDialog target;

  @UiThread
  public NikoGoldConsumeDialog_ViewBinding(final NikoGoldConsumeDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view has another type, so all seven
    // views must exist in the dialog's layout.
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.dialog_gold_consume_button_close, "field 'mIvClose'", ImageView.class);
    target.mTvGoldNum = Utils.findRequiredViewAsType(source, R.id.dialog_gold_consume_gold_num, "field 'mTvGoldNum'", TextView.class);
    target.mTvGoldNumCalculate = Utils.findRequiredViewAsType(source, R.id.dialog_gold_consume_calculate_gold, "field 'mTvGoldNumCalculate'", TextView.class);
    target.mTvDiamondNumCalculate = Utils.findRequiredViewAsType(source, R.id.dialog_gold_consume_calculate_diamond, "field 'mTvDiamondNumCalculate'", TextView.class);
    target.mTvGoldSonsumeTips = Utils.findRequiredViewAsType(source, R.id.dialog_gold_consume_tips, "field 'mTvGoldSonsumeTips'", TextView.class);
    target.mLeftButton = Utils.findRequiredViewAsType(source, R.id.dialog_gold_consume_button_left, "field 'mLeftButton'", TextView.class);
    target.mRightButton = Utils.findRequiredViewAsType(source, R.id.dialog_gold_consume_button_right, "field 'mRightButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoGoldConsumeDialog target = this.target;
    // A second unbind throws, since the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be freed while the dialog object lives on.
    target.mIvClose = null;
    target.mTvGoldNum = null;
    target.mTvGoldNumCalculate = null;
    target.mTvDiamondNumCalculate = null;
    target.mTvGoldSonsumeTips = null;
    target.mLeftButton = null;
    target.mRightButton = null;
  }
}
