// What ButterKnife's processor makes for DailyTaskAnchorPrizeDialogFragment: binds the OK button and the info text.
package com.dallevex.niko.dailytask;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class DailyTaskAnchorPrizeDialogFragment_ViewBinding implements Unbinder {
  private DailyTaskAnchorPrizeDialogFragment target;

  /**
   * Fills both fields from source, which must hold the inflated layout. A missing id, or a view
   * that is not a TextView, throws IllegalStateException naming the field.
   */
  @UiThread
  public DailyTaskAnchorPrizeDialogFragment_ViewBinding(DailyTaskAnchorPrizeDialogFragment target, View source) {
    this.target = target;

    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing target before the fields makes a second unbind throw instead of running again.
    DailyTaskAnchorPrizeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOk = null;
    target.tvInfo = null;
  }
}
