// What ButterKnife's processor makes for NikoWatchRecordItemTarsAdapter.WatchRecordHolder: binds its views.
package com.dallevex.niko.homepage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Wires the holder's seven view fields from the item view when built, and nulls them in unbind,
 * which may run only once.
 */
public class NikoWatchRecordItemTarsAdapter$WatchRecordHolder_ViewBinding implements Unbinder {
  private NikoWatchRecordItemTarsAdapter.WatchRecordHolder target;

  @UiThread
  public NikoWatchRecordItemTarsAdapter$WatchRecordHolder_ViewBinding(NikoWatchRecordItemTarsAdapter.WatchRecordHolder target, View source) {

    this.target = target;

    // findRequiredViewAsType fails right away, naming the field in its message, when an id is
    // missing from source or its view is of the wrong type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvHeatCount = Utils.findRequiredViewAsType(source, R.id.tv_heat_count, "field 'tvHeatCount'", TextView.class);
    target.tvExtInfo = Utils.findRequiredViewAsType(source, R.id.tv_ext_info, "field 'tvExtInfo'", TextView.class);
    target.tvViewerCount = Utils.findRequiredViewAsType(source, R.id.tv_viewer_count, "field 'tvViewerCount'", TextView.class);
    target.liveStateTv = Utils.findRequiredViewAsType(source, R.id.tv_live_state, "field 'liveStateTv'", TextView.class);
    target.tvTestSex = Utils.findRequiredViewAsType(source, R.id.tv_test_sex, "field 'tvTestSex'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.tv_cover, "field 'ivCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoWatchRecordItemTarsAdapter.WatchRecordHolder target = this.target;
    // A second unbind throws IllegalStateException, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped before the fields so any repeated call is caught by the check above.
    this.target = null;

    // Nulling each field lets the views be collected while the holder itself lives on.
    target.tvName = null;
    target.tvHeatCount = null;
    target.tvExtInfo = null;
    target.tvViewerCount = null;
    target.liveStateTv = null;
    target.tvTestSex = null;
    target.ivCover = null;
  }
}
