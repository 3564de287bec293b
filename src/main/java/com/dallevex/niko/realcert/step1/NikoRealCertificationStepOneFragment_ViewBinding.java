/*
 * Binds NikoRealCertificationStepOneFragment to its layout. The constructor stores the upload
 * group, the preview group and the preview image in the fragment's fields, then attaches
 * debouncing click listeners so that iv_add calls clickAdd and tv_upload calls clickUpload. unbind
 * sets those fields to null, detaches both listeners, and throws IllegalStateException if called a
 * second time.
 */
package com.dallevex.niko.realcert.step1;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoRealCertificationStepOneFragment_ViewBinding implements Unbinder {
  private NikoRealCertificationStepOneFragment target;

  private View clickAddView;

  private View clickUploadView;

  @UiThread
  public NikoRealCertificationStepOneFragment_ViewBinding(final NikoRealCertificationStepOneFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view has a different type, and the quoted text
    // names the field in that error.
    target.mGroupUpload = Utils.findRequiredViewAsType(source, R.id.group_upload, "field 'mGroupUpload'", Group.class);
    target.mGroupPreview = Utils.findRequiredViewAsType(source, R.id.group_preview, "field 'mGroupPreview'", Group.class);
    target.mIvPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'mIvPreview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "method 'clickAdd'");
    clickAddView = view;
    // The debouncing listener drops taps that arrive before the previous one has been reset on the
    // main thread, so a quick double tap runs clickAdd only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_upload, "method 'clickUpload'");
    clickUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUpload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoRealCertificationStepOneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupUpload = null;
    target.mGroupPreview = null;
    target.mIvPreview = null;

    // Listeners are removed through the kept views, because the fragment does not hold iv_add or
    // tv_upload in fields.
    clickAddView.setOnClickListener(null);
    clickAddView = null;
    clickUploadView.setOnClickListener(null);
    clickUploadView = null;
  }
}
