/*
 * ButterKnife binder that fills NikoSettingActivity's @BindView fields from a view tree and nulls
 * them again on unbind. Each lookup must find a view, and typed lookups check the view's class
 * too. A second unbind throws instead of passing silently.
 */
package com.dallevex.niko.usersystem.activity;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.widget.ItemCellView;

public class NikoSettingActivity_ViewBinding implements Unbinder {
  private NikoSettingActivity target;

  @UiThread
  public NikoSettingActivity_ViewBinding(NikoSettingActivity target) {
    // Without an explicit root, the activity's window decor view is searched, so the content
    // layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoSettingActivity_ViewBinding(NikoSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not of the given class.
    // The quoted field name is used in that error message.
    target.mLnRoot = Utils.findRequiredViewAsType(source, R.id.setting_root, "field 'mLnRoot'", ScrollView.class);
    target.mItemAnchorPushRemind = Utils.findRequiredViewAsType(source, R.id.item_follow_push_remind, "field 'mItemAnchorPushRemind'", ItemCellView.class);
    target.mItemApplyPermission = Utils.findRequiredViewAsType(source, R.id.item_apply_permission, "field 'mItemApplyPermission'", ItemCellView.class);
    target.mItemOfficialRemind = Utils.findRequiredViewAsType(source, R.id.item_official_remind, "field 'mItemOfficialRemind'", ItemCellView.class);
    target.mItemLanguage = Utils.findRequiredViewAsType(source, R.id.item_language, "field 'mItemLanguage'", ItemCellView.class);
    target.mItemImSetting = Utils.findRequiredViewAsType(source, R.id.item_im_setting, "field 'mItemImSetting'", ItemCellView.class);
    target.mItemClearCache = Utils.findRequiredViewAsType(source, R.id.item_clear_cache, "field 'mItemClearCache'", ItemCellView.class);
    target.mItemResourceLanguage = Utils.findRequiredViewAsType(source, R.id.item_resource_language, "field 'mItemResourceLanguage'", ItemCellView.class);
    target.mItemBroadcastLanguage = Utils.findRequiredViewAsType(source, R.id.item_broadcast_language, "field 'mItemBroadcastLanguage'", ItemCellView.class);
    target.mBtnLogout = Utils.findRequiredView(source, R.id.btn_logout, "field 'mBtnLogout'");
    target.mDivAnchorPushRemindLeft = Utils.findRequiredView(source, R.id.div, "field 'mDivAnchorPushRemindLeft'");
    target.mDivAnchorPushRemindRight = Utils.findRequiredView(source, R.id.div1, "field 'mDivAnchorPushRemindRight'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoSettingActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder drops its reference first, then clears every field, so a repeat call hits the
    // check above.
    this.target = null;

    target.mLnRoot = null;
    target.mItemAnchorPushRemind = null;
    target.mItemApplyPermission = null;
    target.mItemOfficialRemind = null;
    target.mItemLanguage = null;
    target.mItemImSetting = null;
    target.mItemClearCache = null;
    target.mItemResourceLanguage = null;
    target.mItemBroadcastLanguage = null;
    target.mBtnLogout = null;
    target.mDivAnchorPushRemindLeft = null;
    target.mDivAnchorPushRemindRight = null;
  }
}
