/*
 * Wires the result fragment's tv_sure view to clickSure through a debouncing click listener, and
 * keeps the view so unbind can remove the listener; no fragment fields are bound. unbind may run
 * only once, and a second call throws IllegalStateException.
 */
package com.dallevex.niko.realcert.result;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoRealCertificationResultFragment_ViewBinding implements Unbinder {
  private NikoRealCertificationResultFragment target;

  private View clickSureView;

  @UiThread
  public NikoRealCertificationResultFragment_ViewBinding(final NikoRealCertificationResultFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails if tv_sure is missing from the layout, and the description string
    // names clickSure in that error.
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'clickSure'");
    clickSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSure();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoRealCertificationResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    clickSureView.setOnClickListener(null);
    clickSureView = null;
  }
}
