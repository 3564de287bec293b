/*
 * Looks up the anchor center activity's views, stores them in its annotated fields, and wires the
 * apply-sign layout to clickApplySign through a debouncing listener. The single-argument
 * constructor searches from the window's decor view. unbind nulls every bound field, detaches the
 * listener and may run only once per binding.
 */
package com.dallevex.niko.anchor_center;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoAnchorCenterActivity_ViewBinding implements Unbinder {
  private NikoAnchorCenterActivity target;

  /**
   * Keeps the clickable view so unbind can remove its listener.
   */
  private View view2131297164;

  @UiThread
  public NikoAnchorCenterActivity_ViewBinding(NikoAnchorCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoAnchorCenterActivity_ViewBinding(final NikoAnchorCenterActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the field name in its message if the id is missing or the view has
    // the wrong type. So the layout must contain every one of these views.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBtnIncome = Utils.findRequiredViewAsType(source, R.id.btn_income, "field 'mBtnIncome'", TextView.class);
    target.mBtnBroadcast = Utils.findRequiredViewAsType(source, R.id.btn_broadcast, "field 'mBtnBroadcast'", TextView.class);
    target.mIvIncomeSlider = Utils.findRequiredViewAsType(source, R.id.btn_income_slider, "field 'mIvIncomeSlider'", TextView.class);
    target.mIvBroadcastSlider = Utils.findRequiredViewAsType(source, R.id.btn_broadcast_slider, "field 'mIvBroadcastSlider'", TextView.class);
    target.mLayoutSignContract = Utils.findRequiredView(source, R.id.layout_sign_contract, "field 'mLayoutSignContract'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.layout_apply_sign_contract, "method 'clickApplySign'");
    view2131297164 = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a fast
    // double tap runs clickApplySign once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickApplySign();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAnchorCenterActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running the cleanup
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBtnIncome = null;
    target.mBtnBroadcast = null;
    target.mIvIncomeSlider = null;
    target.mIvBroadcastSlider = null;
    target.mLayoutSignContract = null;
    target.mViewPager = null;

    view2131297164.setOnClickListener(null);
    view2131297164 = null;
  }
}
