// What ButterKnife's processor makes for NearMomentTextDelegate.ItemViewHolder: binds its views.
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Binds the text moment's panel and its text view, after the superclass binds the shared
 * near-holder views.
 */
public class NearMomentTextDelegate$ItemViewHolder_ViewBinding extends BaseNearDelegate$BaseNearViewHolder_ViewBinding {
  private NearMomentTextDelegate.ItemViewHolder target;

  @UiThread
  public NearMomentTextDelegate$ItemViewHolder_ViewBinding(NearMomentTextDelegate.ItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // rl_text_panel must be a RelativeLayout and tv_near_moment_text a TextView; if either is
    // missing the constructor throws IllegalStateException.
    target.mRlTextPanel = Utils.findRequiredViewAsType(source, R.id.rl_text_panel, "field 'mRlTextPanel'", RelativeLayout.class);
    target.mTvMomentText = Utils.findRequiredViewAsType(source, R.id.tv_near_moment_text, "field 'mTvMomentText'", TextView.class);
  }

  @Override
  public void unbind() {
    NearMomentTextDelegate.ItemViewHolder target = this.target;
    // After one unbind target is null, so a second call throws here before touching the
    // superclass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTextPanel = null;
    target.mTvMomentText = null;

    super.unbind();
  }
}
