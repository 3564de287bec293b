/*
 * Attaches NikoFocusGuideDialog to two TextViews of its inflated view, looked up by id and stored
 * in mTvNegative and mTvPositive when the binding is built. The dialog holds them until unbind
 * sets both fields back to null.
 */
package com.dallevex.niko.livingroom.focus_guide;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.TextView;
import com.dallevex.niko.R;

/** Binds the views and clicks that NikoFocusGuideDialog names with @BindView and @OnClick; unbind clears them once. */
public class NikoFocusGuideDialog_ViewBinding implements Unbinder {
  private NikoFocusGuideDialog target;

  @UiThread
  public NikoFocusGuideDialog_ViewBinding(final NikoFocusGuideDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if either id is missing from source or is not a TextView, so a
    // layout change that drops one of these views fails here, at bind time.
    target.mTvNegative = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_pk_invited_negative, "field 'mTvNegative'", TextView.class);
    target.mTvPositive = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_pk_invited_positive, "field 'mTvPositive'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoFocusGuideDialog target = this.target;
    // A second unbind throws instead of passing quietly, because target is nulled before the view
    // fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNegative = null;
    target.mTvPositive = null;
  }
}
