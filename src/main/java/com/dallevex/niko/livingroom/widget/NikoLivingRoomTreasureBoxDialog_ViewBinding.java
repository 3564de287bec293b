/*
 * Wires the dialog's @BindView fields to views in the inflated layout and sends taps on tv_btn to
 * clickBtn. The dialog creates it through ButterKnife.bind in onViewCreated. unbind clears every
 * field it set, removes the click listener and can run only once.
 */
package com.dallevex.niko.livingroom.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoLivingRoomTreasureBoxDialog_ViewBinding implements Unbinder {
  private NikoLivingRoomTreasureBoxDialog target;

  /**
   * The button view is kept so unbind can detach its click listener.
   */
  private View mTvBtnView;

  @UiThread
  public NikoLivingRoomTreasureBoxDialog_ViewBinding(NikoLivingRoomTreasureBoxDialog target,
      View source) {
    this.target = target;

    // Each required lookup fails at bind time if the id is missing from the layout, rather than
    // leaving a null field.
    target.mVBg = Utils.findRequiredView(source, R.id.v_bg, "field 'mVBg'");
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mIvTreasureBox = Utils.findRequiredViewAsType(source, R.id.iv_treasure_box, "field 'mIvTreasureBox'", ImageView.class);
    target.mGroupAvatar = Utils.findRequiredViewAsType(source, R.id.group_avatar, "field 'mGroupAvatar'", Group.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_btn, "field 'mTvBtn' and method 'clickBtn'");
    target.mTvBtn = Utils.castView(view, R.id.tv_btn, "field 'mTvBtn'", TextView.class);
    mTvBtnView = view;
    // The debouncing listener drops taps that arrive in quick succession before passing a click to
    // clickBtn.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn();
      }
    });
    target.mGuidelineHori = Utils.findRequiredViewAsType(source, R.id.guide_h, "field 'mGuidelineHori'", Guideline.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoLivingRoomTreasureBoxDialog target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVBg = null;
    target.mIvAvatar = null;
    target.mIvTreasureBox = null;
    target.mGroupAvatar = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvBtn = null;
    target.mGuidelineHori = null;

    mTvBtnView.setOnClickListener(null);
    mTvBtnView = null;
  }
}
