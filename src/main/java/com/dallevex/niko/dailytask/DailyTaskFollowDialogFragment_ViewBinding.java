// What ButterKnife's processor makes for DailyTaskFollowDialogFragment: binds the OK button.
package com.dallevex.niko.dailytask;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class DailyTaskFollowDialogFragment_ViewBinding implements Unbinder {
  private DailyTaskFollowDialogFragment target;

  /**
   * Sets btnOk from source. If R.id.btnOk is absent or is not a TextView, the lookup throws
   * IllegalStateException naming the field.
   */
  @UiThread
  public DailyTaskFollowDialogFragment_ViewBinding(DailyTaskFollowDialogFragment target, View source) {
    this.target = target;

    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", TextView.class);
  }

  @Override
  public void unbind() {
    // Only one unbind per binding: target is nulled first, so a repeat call throws, and btnOk is
    // released so the fragment keeps no stale view.
    DailyTaskFollowDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOk = null;
  }
}
