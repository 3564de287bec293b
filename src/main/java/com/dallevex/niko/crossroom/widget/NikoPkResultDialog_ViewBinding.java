/*
 * Copies four views of the PK result dialog's layout into its fields and later clears them. The
 * constructor needs the inflated layout as source, and each binding can be unbound only once.
 */
package com.dallevex.niko.crossroom.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;

/** Binds the views of NikoPkResultDialog (what ButterKnife would generate; annotation processing is off). */
public class NikoPkResultDialog_ViewBinding implements Unbinder {
  private NikoPkResultDialog target;

  @UiThread
  public NikoPkResultDialog_ViewBinding(NikoPkResultDialog target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is missing from source
    // or the view is not of the class given, so a layout edit that breaks this fails here at once.
    target.mLlAnchorResult = Utils.findRequiredViewAsType(source, R.id.pk_result_item_anchor, "field 'mLlAnchorResult'", LinearLayout.class);
    target.mLlAudienceResult = Utils.findRequiredViewAsType(source, R.id.pk_result_item_audience, "field 'mLlAudienceResult'", LinearLayout.class);
    target.mIvResultImg = Utils.findRequiredViewAsType(source, R.id.pk_result_Img, "field 'mIvResultImg'", ImageView.class);
    target.mTvNoFansTips = Utils.findRequiredViewAsType(source, R.id.pk_result_no_audience_tips, "field 'mTvNoFansTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and the field nulled first, so a second unbind finds null and throws.
    NikoPkResultDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlAnchorResult = null;
    target.mLlAudienceResult = null;
    target.mIvResultImg = null;
    target.mTvNoFansTips = null;
  }
}
