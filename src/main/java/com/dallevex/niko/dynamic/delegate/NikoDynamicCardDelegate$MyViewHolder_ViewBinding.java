/*
 * Binds NikoDynamicCardDelegate.MyViewHolder to its layout: the constructor finds the root_view
 * view and stores it as the holder's NikoDynamicCardWidget, and unbind releases it.
 */
package com.dallevex.niko.dynamic.delegate;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.view.custom_ui.NikoDynamicCardWidget;

/**
 * ButterKnife binding of NikoDynamicCardDelegate.MyViewHolder: looks up its views.
 */
public class NikoDynamicCardDelegate$MyViewHolder_ViewBinding implements Unbinder {
  private NikoDynamicCardDelegate.MyViewHolder target;

  @UiThread
  public NikoDynamicCardDelegate$MyViewHolder_ViewBinding(final NikoDynamicCardDelegate.MyViewHolder target, View source) {
    this.target = target;

    target.mView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mView'", NikoDynamicCardWidget.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoDynamicCardDelegate.MyViewHolder target = this.target;
    // unbind works once: the target is cleared before the field, so a second call throws instead
    // of nulling a holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mView = null;
  }
}
