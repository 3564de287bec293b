/*
 * Binds a NikoLivingRoomMainFragment's fields to views found by id in a source view, and later
 * clears them. The constructor stores each required view on the target fragment. It also gives the
 * close view a debouncing click listener that forwards to target.onClick. unbind nulls those
 * fields, detaches the listener and works only once per binding.
 */
package com.dallevex.niko.livingroom.activity.fragment.base;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoLivingRoomMainFragment_ViewBinding implements Unbinder {
  private NikoLivingRoomMainFragment target;

  /**
   * Held so unbind can detach the close view's click listener after the target's closeView field
   * has been cleared.
   */
  private View view7f0902da;

  @UiThread
  public NikoLivingRoomMainFragment_ViewBinding(final NikoLivingRoomMainFragment target,
      View source) {
    this.target = target;

    View view;
    target.mContentFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fl_content_container, "field 'mContentFragmentContainer'", FrameLayout.class);
    target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.fl_living_room_fragment, "field 'mPlayerContainer'", FrameLayout.class);
    target.mVsGuideClearScreen = Utils.findRequiredViewAsType(source, R.id.vs_guide_clear_screen, "field 'mVsGuideClearScreen'", ViewStub.class);
    // findRequiredView throws if the id is missing, and the description names both the field and
    // the click method so the error message points at them.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'closeView' and method 'onClick'");
    target.closeView = view;
    view7f0902da = view;
    // The debouncing listener ignores clicks that arrive before the previous click has been
    // handled, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoLivingRoomMainFragment target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentFragmentContainer = null;
    target.mPlayerContainer = null;
    target.mVsGuideClearScreen = null;
    target.closeView = null;

    view7f0902da.setOnClickListener(null);
    view7f0902da = null;
  }
}
