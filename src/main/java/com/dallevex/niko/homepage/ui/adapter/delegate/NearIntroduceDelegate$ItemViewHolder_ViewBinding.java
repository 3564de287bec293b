// What ButterKnife's processor makes for NearIntroduceDelegate.ItemViewHolder: binds its views.
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Adds the introduce text and its panel on top of the shared near-holder bindings done by the
 * superclass.
 */
public class NearIntroduceDelegate$ItemViewHolder_ViewBinding extends BaseNearDelegate$BaseNearViewHolder_ViewBinding {
  private NearIntroduceDelegate.ItemViewHolder target;

  @UiThread
  public NearIntroduceDelegate$ItemViewHolder_ViewBinding(NearIntroduceDelegate.ItemViewHolder target, View source) {
    // Shared views are bound by super before these two, so the base fields are already set when
    // the subclass ones are looked up.
    super(target, source);

    this.target = target;

    target.mTvIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_near_introduce_info, "field 'mTvIntroduce'", TextView.class);
    target.mLLIntroducePanel = Utils.findRequiredViewAsType(source, R.id.ll_introduce_panel, "field 'mLLIntroducePanel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NearIntroduceDelegate.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvIntroduce = null;
    target.mLLIntroducePanel = null;

    // Runs after this level's fields are nulled; a repeated unbind throws at the check above
    // before reaching super.
    super.unbind();
  }
}
