/*
 * Looks up the pager, dot container and root view in the inflated layout and assigns them to the
 * fragment's fields, failing if an id is missing or has the wrong view type. unbind clears the
 * same fields again.
 */
package com.dallevex.niko.livingroom.activity.fragment.gift;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoGiftDialogFragment_ViewBinding implements Unbinder {
  private NikoGiftDialogFragment target;

  @UiThread
  public NikoGiftDialogFragment_ViewBinding(NikoGiftDialogFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mDotContainer = Utils.findRequiredViewAsType(source, R.id.ll_dot_container, "field 'mDotContainer'", LinearLayout.class);
    target.mRlRootView = Utils.findRequiredViewAsType(source, R.id.gift_dialog_fragment_root_view, "field 'mRlRootView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoGiftDialogFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views after its layout is gone.
    target.mViewPager = null;
    target.mDotContainer = null;
    target.mRlRootView = null;
  }
}
