/*
 * Connects NikoAnchorFansSettingDialog to its layout. The constructor looks up each annotated view
 * by id, stores it in the dialog's fields, and wires the clear, confirm and fans-list clicks to
 * the dialog's handler methods. unbind reverses this by nulling the fields and click listeners,
 * and works only once.
 */
package com.dallevex.niko.livingroom.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoAnchorFansSettingDialog_ViewBinding implements Unbinder {
  private NikoAnchorFansSettingDialog target;

  /**
   * Kept only so that unbind can remove the click listeners set on these views.
   */
  private View clearView;
  private View sureView;
  private View viewFansListView;

  @UiThread
  public NikoAnchorFansSettingDialog_ViewBinding(final NikoAnchorFansSettingDialog target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if source lacks the id; the quoted text names the field or
    // method in that error.
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    // iv_clear is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'mIvClear' and method 'clickClear'");
    target.mIvClear = Utils.castView(view, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    clearView = view;
    // DebouncingOnClickListener forwards the click to the dialog's handler and drops rapid
    // repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear();
      }
    });
    target.mVDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'mVDivider'");
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mIvPreview = Utils.findRequiredViewAsType(source, R.id.iv_fans_medal_preview, "field 'mIvPreview'", ImageView.class);
    // tv_sure and tv_view_fans_list have no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'clickSure'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSure();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_view_fans_list, "method 'clickViewFansList'");
    viewFansListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickViewFansList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAnchorFansSettingDialog target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtName = null;
    target.mIvClear = null;
    target.mVDivider = null;
    target.mTvCount = null;
    target.mIvPreview = null;

    clearView.setOnClickListener(null);
    clearView = null;
    sureView.setOnClickListener(null);
    sureView = null;
    viewFansListView.setOnClickListener(null);
    viewFansListView = null;
  }
}
