/*
 * Binds the countdown animation, the gift-guide stub and the close button of
 * NikoAnchorLiveRoomFragmentBase by id into its fields, and routes close-button clicks to
 * target.onClose through a debouncing listener. unbind reverses this and can only run once.
 */
package com.dallevex.niko.broadcast.activity.base;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;

public class NikoAnchorLiveRoomFragmentBase_ViewBinding implements Unbinder {
  private NikoAnchorLiveRoomFragmentBase target;

  private View mBtnCloseView;

  @UiThread
  public NikoAnchorLiveRoomFragmentBase_ViewBinding(
      final NikoAnchorLiveRoomFragmentBase target, View source) {
    this.target = target;

    target.mLottieCountDown = Utils.findRequiredViewAsType(source, R.id.v_lottie_countdown, "field 'mLottieCountDown'", NiMoAnimationView.class);
    target.mVsGiftGuide = Utils.findRequiredViewAsType(source, R.id.vs_gift_guide, "field 'mVsGiftGuide'", ViewStub.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mBtnClose' and method 'onClose'");
    target.mBtnClose = view;
    mBtnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAnchorLiveRoomFragmentBase target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLottieCountDown = null;
    target.mVsGiftGuide = null;
    target.mBtnClose = null;

    // Removing the click listener stops the close button from holding a reference to the fragment
    // after unbind.
    mBtnCloseView.setOnClickListener(null);
    mBtnCloseView = null;
  }
}
