// What ButterKnife's processor makes for DailyTaskPrizeDialogFragment: binds the title, the prize icon and background, the OK button and the info text.
package com.dallevex.niko.dailytask;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class DailyTaskPrizeDialogFragment_ViewBinding implements Unbinder {
  private DailyTaskPrizeDialogFragment target;

  /**
   * Each lookup needs source to hold the inflated layout and throws IllegalStateException, naming
   * the field, if an id is missing.
   */
  @UiThread
  public DailyTaskPrizeDialogFragment_ViewBinding(DailyTaskPrizeDialogFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    // btnOk and vPrizeBg use findRequiredView, which skips the type check, so any View class in
    // the layout will do. The other three must be a TextView or an ImageView.
    target.btnOk = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk'");
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    target.vPrizeBg = Utils.findRequiredView(source, R.id.vPrizeBg, "field 'vPrizeBg'");
  }

  @Override
  public void unbind() {
    // Nulling target before the fields turns a second unbind into an IllegalStateException.
    DailyTaskPrizeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivIcon = null;
    target.btnOk = null;
    target.tvInfo = null;
    target.vPrizeBg = null;
  }
}
