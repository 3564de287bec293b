/*
 * Fills AnchorSeatView's view fields from the source view by resource id, right in the
 * constructor, and unbind() sets them back to null. Every lookup goes through
 * Utils.findRequiredViewAsType, which throws when an id is missing or its view has another type.
 * The source layout therefore needs all six ids with matching view types.
 */
package com.dallevex.niko.livingroom.widget.roomseat;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.ImageView;
import android.widget.TextView;
import com.dallevex.niko.R;

/** Binds the views and clicks that AnchorSeatView names with @BindView and @OnClick; unbind clears them once. */
public class AnchorSeatView_ViewBinding implements Unbinder {
  /**
   * Holds the seat view between binding and unbind(); null afterwards marks the bindings as
   * cleared.
   */
  private AnchorSeatView target;

  @UiThread
  public AnchorSeatView_ViewBinding(final AnchorSeatView target, View source) {
    this.target = target;

    View view;
    // The rv_avatar view must be a RippleView from this package.
    target.mRvAvatar = Utils.findRequiredViewAsType(source, R.id.rv_avatar, "field 'mRvAvatar'", RippleView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mIvDecorate = Utils.findRequiredViewAsType(source, R.id.iv_decorate, "field 'mIvDecorate'", ImageView.class);
    target.mIvState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'mIvState'", ImageView.class);
    target.mTvCharm = Utils.findRequiredViewAsType(source, R.id.tv_charm, "field 'mTvCharm'", TextView.class);
    target.mLayoutCharm = Utils.findRequiredViewAsType(source, R.id.layout_tv_charm, "field 'mLayoutCharm'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnchorSeatView target = this.target;
    // A second unbind() throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvAvatar = null;
    target.mIvAvatar = null;
    target.mIvDecorate = null;
    target.mIvState = null;
    target.mTvCharm = null;
    target.mLayoutCharm = null;
  }
}
