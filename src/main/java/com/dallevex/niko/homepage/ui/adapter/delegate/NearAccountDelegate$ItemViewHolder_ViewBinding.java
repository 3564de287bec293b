// What ButterKnife's processor makes for NearAccountDelegate.ItemViewHolder: binds its views.
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Extends the shared near-holder binding: the superclass constructor binds the shared fields
 * first, then this class binds the five account-panel views.
 */
public class NearAccountDelegate$ItemViewHolder_ViewBinding extends BaseNearDelegate$BaseNearViewHolder_ViewBinding {
  /**
   * Kept only so unbind can reach the five subclass fields; unbind nulls it.
   */
  private NearAccountDelegate.ItemViewHolder target;

  @UiThread
  public NearAccountDelegate$ItemViewHolder_ViewBinding(NearAccountDelegate.ItemViewHolder target, View source) {
    // super runs first, so a missing shared view throws before any account view is looked up.
    super(target, source);

    this.target = target;

    // The panel and all four share icons are required ids in the row layout.
    target.mLLAccountPanel = Utils.findRequiredViewAsType(source, R.id.ll_account_panel, "field 'mLLAccountPanel'", LinearLayout.class);
    target.mIVFacebook = Utils.findRequiredViewAsType(source, R.id.iv_share_facebook, "field 'mIVFacebook'", ImageView.class);
    target.mIVInstagram = Utils.findRequiredViewAsType(source, R.id.iv_share_instagram, "field 'mIVInstagram'", ImageView.class);
    target.mIVTwitter = Utils.findRequiredViewAsType(source, R.id.iv_share_twitter, "field 'mIVTwitter'", ImageView.class);
    target.mIVWhatsApp = Utils.findRequiredViewAsType(source, R.id.iv_share_whatsapp, "field 'mIVWhatsApp'", ImageView.class);
  }

  @Override
  public void unbind() {
    NearAccountDelegate.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLLAccountPanel = null;
    target.mIVFacebook = null;
    target.mIVInstagram = null;
    target.mIVTwitter = null;
    target.mIVWhatsApp = null;

    // Subclass fields are cleared before super.unbind, the reverse of construction; without this
    // call the shared fields would stay bound.
    super.unbind();
  }
}
