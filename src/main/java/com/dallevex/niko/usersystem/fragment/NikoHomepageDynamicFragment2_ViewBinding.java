/*
 * Fills the one view field of NikoHomepageDynamicFragment2, the container found under
 * R.id.layout_container, and clears it again in unbind. Calling unbind a second time throws.
 */
package com.dallevex.niko.usersystem.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoHomepageDynamicFragment2_ViewBinding implements Unbinder {
  private NikoHomepageDynamicFragment2 target;

  @UiThread
  public NikoHomepageDynamicFragment2_ViewBinding(final NikoHomepageDynamicFragment2 target, View source) {
    this.target = target;

    // The lookup throws at bind time if the id is missing or if the view found there is not a
    // ViewGroup.
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoHomepageDynamicFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContainer = null;

  }
}
