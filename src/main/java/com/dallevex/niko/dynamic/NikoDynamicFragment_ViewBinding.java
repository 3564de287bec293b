/*
 * Sets the fragment's mLayoutContainer from its inflated view and clears it on unbind.
 */
package com.dallevex.niko.dynamic;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;

/**
 * ButterKnife binding of NikoDynamicFragment: looks up its views.
 */
public class NikoDynamicFragment_ViewBinding implements Unbinder {
  private NikoDynamicFragment target;

  @UiThread
  public NikoDynamicFragment_ViewBinding(final NikoDynamicFragment target, View source) {
    this.target = target;

    // findRequiredView does no type check, so any View under R.id.layout_container works. A
    // missing id throws IllegalStateException naming the field.
    target.mLayoutContainer = Utils.findRequiredView(source, R.id.layout_container, "field 'mLayoutContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since target is nulled first.
    NikoDynamicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContainer = null;
  }
}
