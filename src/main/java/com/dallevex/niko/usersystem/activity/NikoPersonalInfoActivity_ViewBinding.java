/*
 * Connects NikoPersonalInfoActivity's profile rows to the activity. It stores ten views in the
 * activity's fields and routes clicks on eight of them, the nickname, gender, birthday, signature,
 * vocation, hobby, social account and avatar, to the matching click methods. The clicked views are
 * also kept in this object's own fields, so unbind() can remove their listeners after clearing the
 * activity's fields.
 */
package com.dallevex.niko.usersystem.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoPersonalInfoActivity_ViewBinding implements Unbinder {
  private NikoPersonalInfoActivity target;

  /**
   * There are eight fields here, one per clickable view. layout_root and layout_id are not among
   * them because they get no listener.
   */
  private View viewlayout_nickname;

  private View viewlayout_gender;

  private View viewlayout_birthday;

  private View viewlayout_signature;

  private View viewlayout_vocation;

  private View viewlayout_hobby;

  private View viewlayout_social_account;

  private View viewiv_avatar;

  @UiThread
  public NikoPersonalInfoActivity_ViewBinding(NikoPersonalInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoPersonalInfoActivity_ViewBinding(final NikoPersonalInfoActivity target, View source) {
    this.target = target;

    // This local is reused for each view that is both stored and clicked.
    View view;
    // The root and the user-id row are bound as plain views without a listener, so tapping them
    // triggers nothing through this binding.
    target.mLayoutRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'mLayoutRoot'");
    // The description names both the field and the method, so the error raised when the id is
    // missing covers both uses.
    view = Utils.findRequiredView(source, R.id.layout_nickname, "field 'mLayoutNickName' and method 'clickNickName'");
    target.mLayoutNickName = view;
    viewlayout_nickname = view;
    target.mLayoutUserId = Utils.findRequiredView(source, R.id.layout_id, "field 'mLayoutUserId'");
    view = Utils.findRequiredView(source, R.id.layout_gender, "field 'mLayoutGender' and method 'clickGender'");
    target.mLayoutGender = view;
    viewlayout_gender = view;
    view = Utils.findRequiredView(source, R.id.layout_birthday, "field 'mLayoutBirthday' and method 'clickBirthday'");
    target.mLayoutBirthday = view;
    viewlayout_birthday = view;
    view = Utils.findRequiredView(source, R.id.layout_signature, "field 'mLayoutSignature' and method 'clickSignature'");
    target.mLayoutSignature = view;
    viewlayout_signature = view;
    view = Utils.findRequiredView(source, R.id.layout_vocation, "field 'mLayoutVocation' and method 'clickVocation'");
    target.mLayoutVocation = view;
    viewlayout_vocation = view;
    view = Utils.findRequiredView(source, R.id.layout_hobby, "field 'mLayoutHobby' and method 'clickHobby'");
    target.mLayoutHobby = view;
    viewlayout_hobby = view;
    view = Utils.findRequiredView(source, R.id.layout_social_account, "field 'mLayoutSocialAccount' and method 'clickSocialAccount'");
    target.mLayoutSocialAccount = view;
    viewlayout_social_account = view;
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'clickAvatar'");
    // iv_avatar is the only view here cast to a concrete type. castView throws if it is not an
    // ImageView.
    target.mIvAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    viewiv_avatar = view;
    // Each listener is a DebouncingOnClickListener, so a fast second tap before the first is
    // handled does not open a second editor or picker.
    viewlayout_vocation.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVocation();
      }
    });
    viewlayout_hobby.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHobby();
      }
    });
    viewiv_avatar.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAvatar();
      }
    });
    // Rows are bound in one order and listeners are attached in another, which makes no difference
    // because each listener only forwards to its own method.
    viewlayout_nickname.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNickName();
      }
    });
    viewlayout_gender.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGender();
      }
    });
    viewlayout_birthday.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBirthday();
      }
    });
    viewlayout_signature.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSignature();
      }
    });
    viewlayout_social_account.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSocialAccount();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoPersonalInfoActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All ten view fields of the activity are set to null. The activity must not use them after
    // unbind.
    target.mLayoutRoot = null;
    target.mLayoutNickName = null;
    target.mLayoutUserId = null;
    target.mLayoutGender = null;
    target.mLayoutBirthday = null;
    target.mLayoutSignature = null;
    target.mLayoutVocation = null;
    target.mLayoutHobby = null;
    target.mLayoutSocialAccount = null;
    target.mIvAvatar = null;

    // Removing each listener drops the anonymous classes that hold target, so the views no longer
    // keep the activity alive.
    viewlayout_nickname.setOnClickListener(null);
    viewlayout_nickname = null;
    viewlayout_gender.setOnClickListener(null);
    viewlayout_gender = null;
    viewlayout_birthday.setOnClickListener(null);
    viewlayout_birthday = null;
    viewlayout_signature.setOnClickListener(null);
    viewlayout_signature = null;
    viewlayout_vocation.setOnClickListener(null);
    viewlayout_vocation = null;
    viewlayout_hobby.setOnClickListener(null);
    viewlayout_hobby = null;
    viewlayout_social_account.setOnClickListener(null);
    viewlayout_social_account = null;
    viewiv_avatar.setOnClickListener(null);
    viewiv_avatar = null;
  }
}
