// What ButterKnife's processor makes for NikoNearbyFragment: binds its views.
package com.dallevex.niko.homepage.ui.fragment;

import android.view.View;
import huya.com.libcommon.widget.SnapPlayRecyclerView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Binds three fields of NikoNearbyFragment: the list under home_page_list plus the same permission
 * layout and button ids the near-person fragment uses; there are no click bindings.
 */
public class NikoNearbyFragment_ViewBinding implements Unbinder {
  private NikoNearbyFragment target;

  @UiThread
  public NikoNearbyFragment_ViewBinding(NikoNearbyFragment target, View source) {

    this.target = target;

    // Unlike the near-person binding, the recycler view id here is home_page_list, not v_recycler.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_page_list, "field 'mRecyclerView'", SnapPlayRecyclerView.class);
    target.mLineDisallowPermission = Utils.findRequiredViewAsType(source, R.id.layout_permission_disallow_view, "field 'mLineDisallowPermission'", View.class);
    target.mBtnOpenPermission = Utils.findRequiredViewAsType(source, R.id.btn_open_permission, "field 'mBtnOpenPermission'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoNearbyFragment target = this.target;
    // Works only once: the first unbind nulls target, so any second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLineDisallowPermission = null;
    target.mBtnOpenPermission = null;
  }
}
