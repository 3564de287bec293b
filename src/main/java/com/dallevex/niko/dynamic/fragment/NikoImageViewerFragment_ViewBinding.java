/*
 * Fills the image viewer fragment's zoomable image view and loading bar from its root view and
 * nulls both on unbind; a second call to unbind throws IllegalStateException.
 */
package com.dallevex.niko.dynamic.fragment;

import android.view.View;
import android.widget.ProgressBar;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * ButterKnife binding of NikoImageViewerFragment: looks up its views.
 */
public class NikoImageViewerFragment_ViewBinding implements Unbinder {
  private NikoImageViewerFragment target;

  @UiThread
  public NikoImageViewerFragment_ViewBinding(final NikoImageViewerFragment target, View source) {
    this.target = target;

    // SubsamplingScaleImageView is the library's zoomable image view that decodes large images in
    // tiles; the lookup fails if the id holds another type.
    target.mIvViewer = Utils.findRequiredViewAsType(source, R.id.ssiv_viewer, "field 'mIvViewer'", SubsamplingScaleImageView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoImageViewerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvViewer = null;
    target.mPbLoading = null;
  }
}
