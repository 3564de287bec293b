// What ButterKnife's processor makes for NikoNearPersonFilterDialog: binds its views.
package com.dallevex.niko.homepage.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import androidx.constraintlayout.widget.Group;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoNearPersonFilterDialog_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private NikoNearPersonFilterDialog target;
  /**
   * These click targets are kept only so unbind can detach their listeners.
   */
  private View viewtv_all;
  private View viewtv_male;
  private View viewtv_female;
  private View viewtv_finish;
  private View viewcb_switch;

  @UiThread
  public NikoNearPersonFilterDialog_ViewBinding(NikoNearPersonFilterDialog target, View source) {

    this.target = target;

    View view;
    // A missing id or a view of another type makes the lookup throw, and the string names the
    // field in that message.
    target.mTvSubTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_sub_title_1, "field 'mTvSubTitle1'", TextView.class);
    target.mGroupTest = Utils.findRequiredViewAsType(source, R.id.group_test, "field 'mGroupTest'", Group.class);
    target.mEtLatitude = Utils.findRequiredViewAsType(source, R.id.et_test_latitude, "field 'mEtLatitude'", EditText.class);
    target.mEtLongitude = Utils.findRequiredViewAsType(source, R.id.et_test_longitude, "field 'mEtLongitude'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_all, "method 'selectSexFilter'");
    viewtv_all = view;
    // A DebouncingOnClickListener ignores a click that comes right after another click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three sex options share selectSexFilter. The tapped view is cast to TextView and
        // passed in, so the dialog can tell which option was chosen.
        target.selectSexFilter(Utils.castParam(p0, "doClick", 0, "selectSexFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_male, "method 'selectSexFilter'");
    viewtv_male = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectSexFilter(Utils.castParam(p0, "doClick", 0, "selectSexFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_female, "method 'selectSexFilter'");
    viewtv_female = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectSexFilter(Utils.castParam(p0, "doClick", 0, "selectSexFilter", 0, TextView.class));
      }
    });
    // tv_finish is both assigned to a field and made a click target.
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'mTvFinish' and method 'clickFinish'");
    target.mTvFinish = Utils.castView(view, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
    viewtv_finish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_switch, "field 'mCbCert' and method 'switchCert'");
    target.mCbCert = Utils.castView(view, R.id.cb_switch, "field 'mCbCert'", CheckBox.class);
    viewcb_switch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.switchCert(p1);
      }
    });
    // The same three option views, looked up again, also form mTvSexFilterList in the order all,
    // male, female.
    target.mTvSexFilterList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'mTvSexFilterList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_male, "field 'mTvSexFilterList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_female, "field 'mTvSexFilterList'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoNearPersonFilterDialog target = this.target;
    // A second unbind fails here instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a repeated call hits the check above.
    this.target = null;

    target.mTvFinish = null;
    target.mTvSubTitle1 = null;
    target.mCbCert = null;
    target.mGroupTest = null;
    target.mEtLatitude = null;
    target.mEtLongitude = null;
    target.mTvSexFilterList = null;
    // Each listener is removed before its view reference is dropped, so the view no longer calls
    // back into the dialog.
    viewtv_all.setOnClickListener(null);
    viewtv_all = null;
    viewtv_male.setOnClickListener(null);
    viewtv_male = null;
    viewtv_female.setOnClickListener(null);
    viewtv_female = null;
    viewtv_finish.setOnClickListener(null);
    viewtv_finish = null;
    ((CompoundButton) viewcb_switch).setOnCheckedChangeListener(null);
    viewcb_switch = null;
  }
}
