// What ButterKnife's processor makes for HorizontalListItemDelegate.ItemViewHolder: binds its views.
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Fills the holder's watchRecordRv when constructed and clears it in unbind; each binding object
 * supports one unbind.
 */
public class HorizontalListItemDelegate$ItemViewHolder_ViewBinding implements Unbinder {
  private HorizontalListItemDelegate.ItemViewHolder target;

  @UiThread
  public HorizontalListItemDelegate$ItemViewHolder_ViewBinding(HorizontalListItemDelegate.ItemViewHolder target, View source) {

    this.target = target;

    // Looks up rv_watch_record in source; ButterKnife throws IllegalStateException, naming 'field
    // watchRecordRv' from the description string, if the view is absent or not a
    // SnapPlayRecyclerView.
    target.watchRecordRv = Utils.findRequiredViewAsType(source, R.id.rv_watch_record, "field 'watchRecordRv'", SnapPlayRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalListItemDelegate.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.watchRecordRv = null;
  }
}
