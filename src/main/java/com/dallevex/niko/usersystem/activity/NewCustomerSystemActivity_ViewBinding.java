/*
 * Binds the single container FrameLayout of NewCustomerSystemActivity into mRootFrame, searching
 * under the decor view or a given source. unbind() clears it and may run only once.
 */
package com.dallevex.niko.usersystem.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NewCustomerSystemActivity_ViewBinding implements Unbinder {
  private NewCustomerSystemActivity target;

  @UiThread
  public NewCustomerSystemActivity_ViewBinding(NewCustomerSystemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCustomerSystemActivity_ViewBinding(final NewCustomerSystemActivity target, View source) {
    this.target = target;

    // Throws at bind time if fl_container is absent or is not a FrameLayout, rather than leaving
    // mRootFrame null.
    target.mRootFrame = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mRootFrame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCustomerSystemActivity target = this.target;
    // Calling unbind twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootFrame = null;

  }
}
