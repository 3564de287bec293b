// What ButterKnife's processor makes for NikoNearPersonFragment: binds its views.
package com.dallevex.niko.homepage.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import huya.com.libcommon.widget.SnapPlayRecyclerView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Assigns the fragment's recycler view, its container, the open-permission button and the
 * permission-disallowed layout, with no click bindings; unbind nulls all four.
 */
public class NikoNearPersonFragment_ViewBinding implements Unbinder {
  private NikoNearPersonFragment target;

  @UiThread
  public NikoNearPersonFragment_ViewBinding(NikoNearPersonFragment target, View source) {

    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.v_recycler, "field 'mRv'", SnapPlayRecyclerView.class);
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", FrameLayout.class);
    // btn_open_permission is bound only as a TextView; no listener is attached here.
    target.mBtnOpenPermission = Utils.findRequiredViewAsType(source, R.id.btn_open_permission, "field 'mBtnOpenPermission'", TextView.class);
    // Typed as plain View, so any view class at that id passes the cast.
    target.mLineDisallowPermission = Utils.findRequiredViewAsType(source, R.id.layout_permission_disallow_view, "field 'mLineDisallowPermission'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoNearPersonFragment target = this.target;
    // A repeated unbind throws here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mLayoutContainer = null;
    target.mBtnOpenPermission = null;
    target.mLineDisallowPermission = null;
  }
}
