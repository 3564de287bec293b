/*
 * Binds NikoDynamicFollowFragment to its layout: the v_recycler view is stored as mRecyclerView,
 * and unbind clears it again.
 */
package com.dallevex.niko.dynamic.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

/**
 * ButterKnife binding of NikoDynamicFollowFragment: looks up its views.
 */
public class NikoDynamicFollowFragment_ViewBinding implements Unbinder {
  private NikoDynamicFollowFragment target;

  @UiThread
  public NikoDynamicFollowFragment_ViewBinding(final NikoDynamicFollowFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.v_recycler, "field 'mRecyclerView'", SnapPlayRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoDynamicFollowFragment target = this.target;
    // A second unbind throws, since the first one already dropped the target; the fragment's field
    // is nulled so that it no longer holds the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
