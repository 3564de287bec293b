// What ButterKnife's processor makes for NikoAllHotLiveListActivity: binds its views.
package com.dallevex.niko.explore.activity;

import android.view.View;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Fills NikoAllHotLiveListActivity's list and container fields from its layout, then empties them
 * on unbind.
 */
public class NikoAllHotLiveListActivity_ViewBinding implements Unbinder {
  private NikoAllHotLiveListActivity target;

  /**
   * Main thread only; both ids are looked up under source.
   */
  @UiThread
  public NikoAllHotLiveListActivity_ViewBinding(NikoAllHotLiveListActivity target, View source) {

    this.target = target;

    // The lookup throws if v_recycler is absent or is not a SnapPlayRecyclerView, rather than
    // leaving the field null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.v_recycler, "field 'mRecyclerView'", SnapPlayRecyclerView.class);
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAllHotLiveListActivity target = this.target;
    // Target is null after the first unbind, so a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled fields leave the activity holding no references to the views.
    target.mRecyclerView = null;
    target.mLayoutContainer = null;
  }
}
