// What ButterKnife's processor makes for BaseNearDelegate.BaseNearViewHolder: binds its views.
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.dallevex.niko.common.widget.shape.NiMoShapeView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Fills the ten view fields of a nearby-person card holder from source when built, and nulls the
 * same ten in unbind.
 */
public class BaseNearDelegate$BaseNearViewHolder_ViewBinding implements Unbinder {
  private BaseNearDelegate.BaseNearViewHolder target;

  @UiThread
  public BaseNearDelegate$BaseNearViewHolder_ViewBinding(BaseNearDelegate.BaseNearViewHolder target, View source) {

    // The holder is kept in target so unbind can find it later.
    this.target = target;

    // Each lookup fails at once, naming its field, if the id is missing from the card layout or
    // its view is not of the stated class; lottie_living, for instance, must be a NiMoShapeView.
    target.mCLHeader = Utils.findRequiredViewAsType(source, R.id.cl_header, "field 'mCLHeader'", ConstraintLayout.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'mTvLevel'", TextView.class);
    target.mTvSexAndAge = Utils.findRequiredViewAsType(source, R.id.tv_sex_and_age, "field 'mTvSexAndAge'", TextView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'mTvDistance'", TextView.class);
    target.mLottieLiving = Utils.findRequiredViewAsType(source, R.id.lottie_living, "field 'mLottieLiving'", NiMoShapeView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mIvState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'mIvState'", ImageView.class);
    target.mFLContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFLContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseNearDelegate.BaseNearViewHolder target = this.target;
    // The null check makes a second unbind throw IllegalStateException instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the check above catches any later call.
    this.target = null;

    // Each field bound above is nulled here; a field added to one list needs adding to the other,
    // or the holder keeps a view after unbind.
    target.mCLHeader = null;
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvLevel = null;
    target.mTvSexAndAge = null;
    target.mTvDistance = null;
    target.mLottieLiving = null;
    target.mTvTime = null;
    target.mIvState = null;
    target.mFLContainer = null;
  }
}
