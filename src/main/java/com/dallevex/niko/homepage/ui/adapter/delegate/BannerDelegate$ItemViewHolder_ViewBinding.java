// What ButterKnife's processor makes for BannerDelegate.ItemViewHolder: binds its views.
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Sets the holder's single mIvBanner field from iv_banner in source and clears it in unbind.
 */
public class BannerDelegate$ItemViewHolder_ViewBinding implements Unbinder {
  private BannerDelegate.ItemViewHolder target;

  @UiThread
  public BannerDelegate$ItemViewHolder_ViewBinding(BannerDelegate.ItemViewHolder target, View source) {

    this.target = target;

    // findRequiredViewAsType fails when iv_banner is missing or not an ImageView.
    target.mIvBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'mIvBanner'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerDelegate.ItemViewHolder target = this.target;
    // unbind works once: the second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing mIvBanner drops the holder's hold on the banner view.
    target.mIvBanner = null;
  }
}
