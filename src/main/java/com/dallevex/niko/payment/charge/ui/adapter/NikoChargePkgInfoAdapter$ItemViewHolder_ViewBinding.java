// What ButterKnife's processor makes for NikoChargePkgInfoAdapter.ItemViewHolder: binds its views.
package com.dallevex.niko.payment.charge.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Binds the view holder's two text views from the item view when it is created, and clears them
 * again in unbind. One instance serves one holder.
 */
public class NikoChargePkgInfoAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private NikoChargePkgInfoAdapter.ItemViewHolder target;

  @UiThread
  public NikoChargePkgInfoAdapter$ItemViewHolder_ViewBinding(NikoChargePkgInfoAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and it
    // names the field in its message.
    target.tvPkgInfo = Utils.findRequiredViewAsType(source, R.id.tv_pkg_info, "field 'tvPkgInfo'", TextView.class);
    target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", TextView.class);
  }

  @Override
  public void unbind() {
    NikoChargePkgInfoAdapter.ItemViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPkgInfo = null;
    target.tvPay = null;
  }
}
