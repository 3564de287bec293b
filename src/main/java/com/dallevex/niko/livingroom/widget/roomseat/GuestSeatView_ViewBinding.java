/*
 * Fills GuestSeatView's view fields from the source view by resource id, right in the constructor,
 * and unbind() sets them back to null. Each lookup uses Utils.findRequiredViewAsType, which throws
 * on a missing id or a view of another type. The source layout therefore needs all six ids,
 * including tv_nick, which the anchor seat does not bind.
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

/** Binds the views and clicks that GuestSeatView names with @BindView and @OnClick; unbind clears them once. */
public class GuestSeatView_ViewBinding implements Unbinder {
  /**
   * Holds the seat view until unbind(); null afterwards marks the bindings as cleared.
   */
  private GuestSeatView target;

  @UiThread
  public GuestSeatView_ViewBinding(final GuestSeatView target, View source) {
    this.target = target;

    View view;
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    // The rv_avatar view must be a RippleView from this package.
    target.mRvAvatar = Utils.findRequiredViewAsType(source, R.id.rv_avatar, "field 'mRvAvatar'", RippleView.class);
    target.mIvDecorate = Utils.findRequiredViewAsType(source, R.id.iv_decorate, "field 'mIvDecorate'", ImageView.class);
    target.mTvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'mTvNick'", TextView.class);
    target.mTvCharm = Utils.findRequiredViewAsType(source, R.id.tv_charm, "field 'mTvCharm'", TextView.class);
    target.mIvState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'mIvState'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuestSeatView target = this.target;
    // A second unbind() throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mRvAvatar = null;
    target.mIvDecorate = null;
    target.mTvNick = null;
    target.mTvCharm = null;
    target.mIvState = null;
  }
}
