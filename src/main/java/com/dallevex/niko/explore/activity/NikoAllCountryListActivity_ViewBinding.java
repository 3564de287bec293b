// What ButterKnife's processor makes for NikoAllCountryListActivity: binds its views.
package com.dallevex.niko.explore.activity;

import android.view.View;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Fills NikoAllCountryListActivity's two view fields from its layout and empties them again on
 * unbind.
 */
public class NikoAllCountryListActivity_ViewBinding implements Unbinder {
  private NikoAllCountryListActivity target;

  /**
   * Runs on the main thread once the activity's views exist; source is the view under which both
   * ids are searched.
   */
  @UiThread
  public NikoAllCountryListActivity_ViewBinding(NikoAllCountryListActivity target, View source) {

    this.target = target;

    // A missing id or a view of the wrong class throws here, so neither field is left null after
    // construction.
    target.mAllCountryRv = Utils.findRequiredViewAsType(source, R.id.all_country_list, "field 'mAllCountryRv'", SnapPlayRecyclerView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAllCountryListActivity target = this.target;
    // Unbinding twice throws, since target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAllCountryRv = null;
    target.mContentView = null;
  }
}
