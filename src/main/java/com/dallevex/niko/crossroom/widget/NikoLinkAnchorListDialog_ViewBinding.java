/*
 * Assigns the dialog's four view fields from the inflated root when created, and sets them back to
 * null when unbind is called.
 */
package com.dallevex.niko.crossroom.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoLinkAnchorListDialog_ViewBinding implements Unbinder {
  private NikoLinkAnchorListDialog target;

  @UiThread
  public NikoLinkAnchorListDialog_ViewBinding(NikoLinkAnchorListDialog target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view is not of the expected class, with
    // the field name in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.v_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mBtnLinkAnchorNoticeSwitch = Utils.findRequiredViewAsType(source, R.id.btn_link_anchor_notice_switch, "field 'mBtnLinkAnchorNoticeSwitch'", ToggleButton.class);
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", FrameLayout.class);
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoLinkAnchorListDialog target = this.target;
    // Because target is cleared on the first call, a second unbind fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBtnLinkAnchorNoticeSwitch = null;
    target.mLayoutRoot = null;
    target.mLayoutContent = null;
  }
}
