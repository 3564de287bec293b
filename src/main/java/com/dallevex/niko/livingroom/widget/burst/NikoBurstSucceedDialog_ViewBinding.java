/*
 * Looks up five views of the succeed dialog by id and stores them in its fields. It also wires the
 * close view's clicks to the dialog's onClick. unbind nulls the five fields, removes the click
 * listener and drops its own reference to the close view. A second unbind throws because the
 * target is already cleared.
 */
package com.dallevex.niko.livingroom.widget.burst;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dallevex.niko.R;

/** Binds the views and clicks that NikoBurstSucceedDialog names with @BindView and @OnClick; unbind clears them once. */
public class NikoBurstSucceedDialog_ViewBinding implements Unbinder {
  private NikoBurstSucceedDialog target;

  /**
   * Kept only so unbind can remove the click listener from the close view.
   */
  private View viewnikodialogfailedclose;

  @UiThread
  public NikoBurstSucceedDialog_ViewBinding(final NikoBurstSucceedDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTipsSucceed = Utils.findRequiredViewAsType(source, R.id.niko_burst_succeed_tips, "field 'mTvTipsSucceed'", TextView.class);
    target.mIvPrizeGift = Utils.findRequiredViewAsType(source, R.id.niko_dialog_succeed_gift, "field 'mIvPrizeGift'", ImageView.class);
    target.mRVListSucceed = Utils.findRequiredViewAsType(source, R.id.niko_burst_list_succeed, "field 'mRVListSucceed'", RecyclerView.class);
    target.mIvGiftIcon = Utils.findRequiredViewAsType(source, R.id.iv_gift_icon, "field 'mIvGiftIcon'", ImageView.class);
    target.mTvPeriodTime = Utils.findRequiredViewAsType(source, R.id.tv_period_time, "field 'mTvPeriodTime'", TextView.class);
    // findRequiredView throws if the layout lacks this id; the text names the method that needs
    // the view.
    view = Utils.findRequiredView(source, R.id.niko_dialog_failed_close, "method 'onClick'");
    viewnikodialogfailedclose = view;
    // Butter Knife's debouncing listener drops repeat clicks that come in quick succession, so
    // onClick runs once per burst of taps.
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
    NikoBurstSucceedDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTipsSucceed = null;
    target.mIvPrizeGift = null;
    target.mRVListSucceed = null;
    target.mIvGiftIcon = null;
    target.mTvPeriodTime = null;

    // Removing the listener stops the close view from holding the dialog after unbind.
    viewnikodialogfailedclose.setOnClickListener(null);
    viewnikodialogfailedclose = null;
  }
}
