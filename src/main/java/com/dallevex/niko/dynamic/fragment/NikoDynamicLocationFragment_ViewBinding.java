/*
 * Fills the location fragment's list and tips container from its root view, and nulls both again
 * on unbind; a second call to unbind throws IllegalStateException.
 */
package com.dallevex.niko.dynamic.fragment;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;

/**
 * ButterKnife binding of NikoDynamicLocationFragment: looks up its views.
 */
public class NikoDynamicLocationFragment_ViewBinding implements Unbinder {
  private NikoDynamicLocationFragment target;

  @UiThread
  public NikoDynamicLocationFragment_ViewBinding(final NikoDynamicLocationFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is missing from the layout or the view there has another
    // type.
    target.mRcvView = Utils.findRequiredViewAsType(source, R.id.rcv_view_list, "field 'mRcvView'", RecyclerView.class);
    target.mCotainerView = Utils.findRequiredViewAsType(source, R.id.fl_tips_container, "field 'mCotainerView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoDynamicLocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared first, a repeated unbind reaches the check above and throws.
    this.target = null;

    target.mRcvView = null;
    target.mCotainerView = null;
  }
}
