/*
 * Finds the activity's views by id in a root view, stores them in the activity's fields, and sends
 * clicks on six of them to the activity's click methods; unbind later clears those fields and
 * detaches the listeners. Every bound view must exist with the expected type when the constructor
 * runs, and unbind may run only once per binding.
 */
package com.dallevex.niko.usersystem.login.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoPersonalInfoCompleteActivity_ViewBinding implements Unbinder {
  private NikoPersonalInfoCompleteActivity target;

  /**
   * Clickable views are kept here apart from the activity's fields, so unbind can still reach them
   * to detach their listeners after it has nulled those fields.
   */
  private View viewtv_next;

  private View viewiv_avatar;

  private View viewtv_avatar_mask;

  private View viewtv_subtitle_birthday;

  private View viewtv_subtitle_nickname;

  private View viewtv_subtitle_sex;

  @UiThread
  public NikoPersonalInfoCompleteActivity_ViewBinding(NikoPersonalInfoCompleteActivity target) {
    // Searches the window's decor view, so every id in the activity's layout is found; the content
    // view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoPersonalInfoCompleteActivity_ViewBinding(final NikoPersonalInfoCompleteActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a LinearLayout; the quoted text names the
    // field for that error message.
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", LinearLayout.class);
    // A view that is both a field and a click target is looked up once, cast for the field, then
    // kept for the listener below.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'clickNext'");
    target.mTvNext = Utils.castView(view, R.id.tv_next, "field 'mTvNext'", TextView.class);
    viewtv_next = view;
    target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'clickAddAvatar'");
    target.mIvAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    viewiv_avatar = view;
    // The avatar image and the mask text over it both call clickAddAvatar, so either one answers
    // the same tap.
    view = Utils.findRequiredView(source, R.id.tv_avatar_mask, "field 'mTvAvatarMask' and method 'clickAddAvatar'");
    target.mTvAvatarMask = Utils.castView(view, R.id.tv_avatar_mask, "field 'mTvAvatarMask'", TextView.class);
    viewtv_avatar_mask = view;
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'mTvGender'", TextView.class);
    target.mTvSexIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mTvSexIcon'", ImageView.class);
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_subtitle_birthday, "field 'mTvSubTitleBirthday' and method 'clickBirthday'");
    target.mTvSubTitleBirthday = Utils.castView(view, R.id.tv_subtitle_birthday, "field 'mTvSubTitleBirthday'", TextView.class);
    viewtv_subtitle_birthday = view;
    view = Utils.findRequiredView(source, R.id.tv_subtitle_nickname, "field 'mTvSubTitleNickName' and method 'clickNickName'");
    target.mTvSubTitleNickName = Utils.castView(view, R.id.tv_subtitle_nickname, "field 'mTvSubTitleNickName'", TextView.class);
    viewtv_subtitle_nickname = view;
    view = Utils.findRequiredView(source, R.id.tv_subtitle_sex, "field 'mTvSubTitleGender' and method 'clickGender'");
    target.mTvSubTitleGender = Utils.castView(view, R.id.tv_subtitle_sex, "field 'mTvSubTitleGender'", TextView.class);
    viewtv_subtitle_sex = view;
    // Debouncing listeners ignore further clicks until a reset posted to the main thread has run,
    // so a fast double tap does not run clickNext twice.
    viewtv_next.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNext();
      }
    });
    viewiv_avatar.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddAvatar();
      }
    });
    viewtv_avatar_mask.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddAvatar();
      }
    });
    viewtv_subtitle_nickname.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNickName();
      }
    });
    viewtv_subtitle_sex.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGender();
      }
    });
    viewtv_subtitle_birthday.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBirthday();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoPersonalInfoCompleteActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its activity reference first, so the check above fails on any later call.
    this.target = null;

    // Nulling the fields releases the views, so the activity holds none of them once unbound.
    target.mLayoutRoot = null;
    target.mTvNext = null;
    target.mTvNickName = null;
    target.mIvAvatar = null;
    target.mTvAvatarMask = null;
    target.mTvContent = null;
    target.mTvGender = null;
    target.mTvSexIcon = null;
    target.mTvBirthday = null;
    target.mTvSubTitleBirthday = null;
    target.mTvSubTitleNickName = null;
    target.mTvSubTitleGender = null;

    // Each listener captures the activity; removing them keeps the views from calling into it
    // after unbind.
    viewtv_next.setOnClickListener(null);
    viewtv_next = null;
    viewiv_avatar.setOnClickListener(null);
    viewiv_avatar = null;
    viewtv_avatar_mask.setOnClickListener(null);
    viewtv_avatar_mask = null;
    viewtv_subtitle_birthday.setOnClickListener(null);
    viewtv_subtitle_birthday = null;
    viewtv_subtitle_nickname.setOnClickListener(null);
    viewtv_subtitle_nickname = null;
    viewtv_subtitle_sex.setOnClickListener(null);
    viewtv_subtitle_sex = null;
  }
}
