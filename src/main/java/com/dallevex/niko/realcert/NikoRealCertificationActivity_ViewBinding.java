// What ButterKnife's processor makes for NikoRealCertificationActivity: binds its toast view.
package com.dallevex.niko.realcert;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Binds the activity's toast text view when it is created. unbind sets that view back to null and
 * drops the reference to the activity as well.
 */
public class NikoRealCertificationActivity_ViewBinding implements Unbinder {
  private NikoRealCertificationActivity target;

  @UiThread
  public NikoRealCertificationActivity_ViewBinding(NikoRealCertificationActivity target, View source) {
    this.target = target;

    target.mTvToast = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'mTvToast'", TextView.class);
  }

  @Override
  public void unbind() {
    NikoRealCertificationActivity target = this.target;
    // Calling unbind twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvToast = null;
  }
}
