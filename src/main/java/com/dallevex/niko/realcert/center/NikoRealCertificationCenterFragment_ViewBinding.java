/*
 * Connects NikoRealCertificationCenterFragment to its inflated layout. The constructor looks up
 * the status views and the v_bg_2 view in source, stores them in the fragment's fields and
 * attaches a click listener that calls goToCert. unbind reverses both steps and may run only once.
 */
package com.dallevex.niko.realcert.center;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoRealCertificationCenterFragment_ViewBinding implements Unbinder {
  private NikoRealCertificationCenterFragment target;

  private View goToCertView;

  @UiThread
  public NikoRealCertificationCenterFragment_ViewBinding(final NikoRealCertificationCenterFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status_title, "field 'mTvStatus'", TextView.class);
    target.mTvStatusDesc = Utils.findRequiredViewAsType(source, R.id.tv_status_desc, "field 'mTvStatusDesc'", TextView.class);
    target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
    // v_bg_2 is stored as mVBg2 and also kept in goToCertView, so unbind can still detach its
    // listener after the fragment field has been cleared.
    view = Utils.findRequiredView(source, R.id.v_bg_2, "field 'mVBg2' and method 'goToCert'");
    target.mVBg2 = view;
    goToCertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToCert();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoRealCertificationCenterFragment target = this.target;
    // A second unbind throws here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStatus = null;
    target.mTvStatusDesc = null;
    target.mIvStatus = null;
    target.mVBg2 = null;

    goToCertView.setOnClickListener(null);
    goToCertView = null;
  }
}
