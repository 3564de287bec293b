/*
 * Looks up the activity's views by resource id, assigns them to its fields and connects their
 * events. The privacy toggle calls socialPrivacyChange, and the four account rows call the click
 * handlers through debouncing listeners. unbind reverses this by clearing the activity's fields
 * and removing each listener.
 */
package com.dallevex.niko.usersystem.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoSocialAccountActivity_ViewBinding implements Unbinder {
  private NikoSocialAccountActivity target;

  /**
   * Kept so that unbind can detach the listeners; the fields are used as named.
   */
  private View view7f090667;

  private View view7f0903b4;

  private View view7f0903b6;

  private View view7f0903bf;

  private View view7f0903c4;

  @UiThread
  public NikoSocialAccountActivity_ViewBinding(NikoSocialAccountActivity target) {
    // Searches the whole window by starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoSocialAccountActivity_ViewBinding(final NikoSocialAccountActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description when the id is missing, so a missing
    // layout view fails at bind time.
    target.mRootView = Utils.findRequiredView(source, R.id.content_view, "field 'mRootView'");
    view = Utils.findRequiredView(source, R.id.toggle_social_privacy, "field 'mToggleButtonPrivacy' and method 'socialPrivacyChange'");
    target.mToggleButtonPrivacy = Utils.castView(view, R.id.toggle_social_privacy, "field 'mToggleButtonPrivacy'", ToggleButton.class);
    view7f090667 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.socialPrivacyChange(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_facebook, "field 'mLayoutFacebook' and method 'clickFaceBook'");
    target.mLayoutFacebook = view;
    view7f0903b4 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling the handler, which
    // runs its own fast-click check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFaceBook();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_instagram, "field 'mLayoutInstagram' and method 'clickInstagram'");
    target.mLayoutInstagram = view;
    view7f0903b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInstagram();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_twitter, "field 'mLayoutTwitter' and method 'clickTwitter'");
    target.mLayoutTwitter = view;
    view7f0903bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_whatsapp, "field 'mLayoutWhatsapp' and method 'clickWhatsapp'");
    target.mLayoutWhatsapp = view;
    view7f0903c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWhatsapp();
      }
    });
    target.mLayoutPrivacy = Utils.findRequiredView(source, R.id.layout_social_privacy_setting, "field 'mLayoutPrivacy'");
    target.mTvAccountPrivacyTips = Utils.findRequiredViewAsType(source, R.id.tv_social_account_privacy_tips, "field 'mTvAccountPrivacyTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoSocialAccountActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and then the listeners leaves no reference from the views back to the
    // activity.
    target.mRootView = null;
    target.mToggleButtonPrivacy = null;
    target.mLayoutFacebook = null;
    target.mLayoutInstagram = null;
    target.mLayoutTwitter = null;
    target.mLayoutWhatsapp = null;
    target.mLayoutPrivacy = null;
    target.mTvAccountPrivacyTips = null;

    ((CompoundButton) view7f090667).setOnCheckedChangeListener(null);
    view7f090667 = null;
    view7f0903b4.setOnClickListener(null);
    view7f0903b4 = null;
    view7f0903b6.setOnClickListener(null);
    view7f0903b6 = null;
    view7f0903bf.setOnClickListener(null);
    view7f0903bf = null;
    view7f0903c4.setOnClickListener(null);
    view7f0903c4 = null;
  }
}
