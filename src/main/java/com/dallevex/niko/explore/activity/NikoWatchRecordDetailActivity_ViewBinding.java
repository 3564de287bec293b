// What ButterKnife's processor makes for NikoWatchRecordDetailActivity: binds its views.
package com.dallevex.niko.explore.activity;

import android.view.View;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Fills NikoWatchRecordDetailActivity's two view fields from its layout, and clears them again on
 * unbind.
 */
public class NikoWatchRecordDetailActivity_ViewBinding implements Unbinder {
  private NikoWatchRecordDetailActivity target;

  /**
   * Main thread only; both ids are searched under source.
   */
  @UiThread
  public NikoWatchRecordDetailActivity_ViewBinding(NikoWatchRecordDetailActivity target, View source) {

    this.target = target;

    // watch_record_list must be a SnapPlayRecyclerView under source, or the lookup throws with the
    // field name.
    target.mWatchRecordRv = Utils.findRequiredViewAsType(source, R.id.watch_record_list, "field 'mWatchRecordRv'", SnapPlayRecyclerView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoWatchRecordDetailActivity target = this.target;
    // A repeated unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity holds no view references once these are nulled.
    target.mWatchRecordRv = null;
    target.mContentView = null;
  }
}
