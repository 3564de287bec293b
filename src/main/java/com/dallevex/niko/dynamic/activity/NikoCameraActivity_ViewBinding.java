/*
 * Binds the camera activity's CameraPushView and releases it on unbind.
 */
package com.dallevex.niko.dynamic.activity;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.widget.CameraPushView;

/**
 * ButterKnife binding of NikoCameraActivity: looks up its views.
 */
public class NikoCameraActivity_ViewBinding implements Unbinder {
  private NikoCameraActivity target;

  @UiThread
  public NikoCameraActivity_ViewBinding(NikoCameraActivity target) {
    // Searches the window's decor view, so the activity's content must be set before this runs, or
    // the lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoCameraActivity_ViewBinding(final NikoCameraActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if camera_push_view is missing or is not a
    // CameraPushView.
    target.mCameraPushView = Utils.findRequiredViewAsType(source, R.id.camera_push_view, "field 'mCameraPushView'", CameraPushView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoCameraActivity target = this.target;
    // target is cleared first, so unbind can run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraPushView = null;
  }
}
