// What ButterKnife's processor makes for NikoAllOutdoorListActivity: binds its views.
package com.dallevex.niko.explore.activity;

import android.view.View;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Fills NikoAllOutdoorListActivity's list and container fields from its layout, and empties them
 * on unbind.
 */
public class NikoAllOutdoorListActivity_ViewBinding implements Unbinder {
  private NikoAllOutdoorListActivity target;

  /**
   * Main thread only; the ids are searched under source.
   */
  @UiThread
  public NikoAllOutdoorListActivity_ViewBinding(NikoAllOutdoorListActivity target, View source) {

    this.target = target;

    // all_outdoor_list must exist and be a SnapPlayRecyclerView, or this call throws, naming the
    // field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.all_outdoor_list, "field 'mRecyclerView'", SnapPlayRecyclerView.class);
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAllOutdoorListActivity target = this.target;
    // A second unbind throws because target has already been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity keeps no view references after this.
    target.mRecyclerView = null;
    target.mLayoutContainer = null;
  }
}
