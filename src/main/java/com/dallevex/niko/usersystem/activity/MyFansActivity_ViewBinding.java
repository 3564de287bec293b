/*
 * Looks up the three views that MyFansActivity uses, the root layout, the fans list and the fans
 * count, under a source view and stores them in the activity's fields. unbind() later sets those
 * fields to null.
 */
package com.dallevex.niko.usersystem.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

public class MyFansActivity_ViewBinding implements Unbinder {
  private MyFansActivity target;

  @UiThread
  public MyFansActivity_ViewBinding(MyFansActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set,
    // or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFansActivity_ViewBinding(final MyFansActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not under source or the view has another type,
    // and the quoted field name goes into that message.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.ll_root_content, "field 'mRootView'", LinearLayout.class);
    target.rcvFans = Utils.findRequiredViewAsType(source, R.id.rcv_all_fans, "field 'rcvFans'", SnapPlayRecyclerView.class);
    target.tvFansCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'tvFansCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFansActivity target = this.target;
    // A second unbind throws instead of passing silently. target is set to null before the fields
    // are cleared, so the binding stops referencing the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.rcvFans = null;
    target.tvFansCount = null;

  }
}
