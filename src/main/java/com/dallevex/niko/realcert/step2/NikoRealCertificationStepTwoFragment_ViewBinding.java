/*
 * Connects the step-two fragment to its layout: the constructor looks up the surface and verify
 * views, stores them in the fragment's fields and routes verify clicks to clickVerify, and unbind
 * undoes all of it.
 */
package com.dallevex.niko.realcert.step2;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoRealCertificationStepTwoFragment_ViewBinding implements Unbinder {
  private NikoRealCertificationStepTwoFragment target;

  private View tvVerifyView;

  @UiThread
  public NikoRealCertificationStepTwoFragment_ViewBinding(
      final NikoRealCertificationStepTwoFragment target, View source) {
    this.target = target;

    View view;
    // The description strings name the field and method each view serves and appear in the error
    // raised when a required view is missing.
    target.mVSurface = Utils.findRequiredViewAsType(source, R.id.v_surface, "field 'mVSurface'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.tv_verify, "field 'mTvVerify' and method 'clickVerify'");
    target.mTvVerify = Utils.castView(view, R.id.tv_verify, "field 'mTvVerify'", TextView.class);
    tvVerifyView = view;
    // DebouncingOnClickListener drops clicks that follow another too quickly, so rapid taps do not
    // each call clickVerify.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVerify();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final NikoRealCertificationStepTwoFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVSurface = null;
    target.mTvVerify = null;

    tvVerifyView.setOnClickListener(null);
    tvVerifyView = null;
  }
}
