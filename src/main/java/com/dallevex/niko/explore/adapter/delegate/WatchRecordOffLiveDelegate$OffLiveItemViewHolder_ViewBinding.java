// What ButterKnife's processor makes for WatchRecordOffLiveDelegate.OffLiveItemViewHolder: binds its views.
package com.dallevex.niko.explore.adapter.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Binds four views of an off-live watch-record row from the given root into the holder's fields,
 * and clears those fields again on unbind.
 */
public class WatchRecordOffLiveDelegate$OffLiveItemViewHolder_ViewBinding implements Unbinder {
  private WatchRecordOffLiveDelegate.OffLiveItemViewHolder target;

  @UiThread
  public WatchRecordOffLiveDelegate$OffLiveItemViewHolder_ViewBinding(WatchRecordOffLiveDelegate.OffLiveItemViewHolder target, View source) {

    this.target = target;

    // Each lookup throws if the layout lacks that id or the view has another type, and the message
    // names the field.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_last_live_time, "field 'tvLastTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchRecordOffLiveDelegate.OffLiveItemViewHolder target = this.target;
    // unbind may run only once: the target is cleared first, so a second call throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvLocation = null;
    target.tvLastTime = null;
  }
}
