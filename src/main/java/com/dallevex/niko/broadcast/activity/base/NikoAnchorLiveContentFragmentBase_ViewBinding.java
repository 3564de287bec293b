/*
 * Binds the pager of NikoAnchorLiveContentFragmentBase from id pager into mPager, and nulls it
 * again on unbind so the fragment keeps no reference to it; each binding object can be unbound
 * once.
 */
package com.dallevex.niko.broadcast.activity.base;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import huya.com.libcommon.widget.touchablepager.TouchableViewPager;

/** Binds the views of NikoAnchorLiveContentFragmentBase (what ButterKnife would generate; annotation processing is off). */
public class NikoAnchorLiveContentFragmentBase_ViewBinding implements Unbinder {
  private NikoAnchorLiveContentFragmentBase target;

  @UiThread
  public NikoAnchorLiveContentFragmentBase_ViewBinding(NikoAnchorLiveContentFragmentBase target, View source) {
    this.target = target;

    // An absent id, or a view that is not a TouchableViewPager, throws with "field 'mPager'" in
    // the message.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", TouchableViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAnchorLiveContentFragmentBase target = this.target;
    // Guards against a second unbind once target has been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
  }
}
