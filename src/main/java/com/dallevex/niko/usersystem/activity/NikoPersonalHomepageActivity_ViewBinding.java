/*
 * Connects NikoPersonalHomepageActivity to its layout. It stores the collapsing header, toolbar,
 * follow, message and back views in the activity's fields, and attaches click listeners that call
 * the activity's click methods. The views that receive listeners are also kept in this object's
 * own fields. That is because the layout_album view has no activity field, and because unbind()
 * must still reach every listener view after the activity's fields are set to null.
 */
package com.dallevex.niko.usersystem.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.widget.NikoUserHomepageAlbumInfoLayout;
import com.dallevex.niko.usersystem.widget.NikoUserHomepageInfoLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import huya.com.libcommon.widget.MarqueeTextView;

public class NikoPersonalHomepageActivity_ViewBinding implements Unbinder {
  private NikoPersonalHomepageActivity target;

  /**
   * Each of these seven fields holds a view that received a listener, so unbind() can detach it.
   */
  private View viewiv_follow_tool_bar;

  private View viewiv_follow_already;

  private View viewiv_toolbar_operate;

  private View viewtv_im;

  private View viewtv_follow;

  private View viewiv_back;

  private View viewlayout_album;

  @UiThread
  public NikoPersonalHomepageActivity_ViewBinding(NikoPersonalHomepageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoPersonalHomepageActivity_ViewBinding(final NikoPersonalHomepageActivity target, View source) {
    this.target = target;

    // This one local is reused for every view that is both stored and clicked, before it is copied
    // into the matching field.
    View view;
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    target.mArrow = Utils.findRequiredView(source, R.id.iv_arrow, "field 'mArrow'");
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'mFrameLayout'", FrameLayout.class);
    target.mNikoUserHomepageInfoLayout = Utils.findRequiredViewAsType(source, R.id.user_homepage_info, "field 'mNikoUserHomepageInfoLayout'", NikoUserHomepageInfoLayout.class);
    target.mNikoUserHomepageAlbumInfoLayout = Utils.findRequiredViewAsType(source, R.id.user_homepage_album_info, "field 'mNikoUserHomepageAlbumInfoLayout'", NikoUserHomepageAlbumInfoLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ViewGroup.class);
    target.mBgView = Utils.findRequiredViewAsType(source, R.id.bg_view, "field 'mBgView'", ImageView.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", ConstraintLayout.class);
    // The description names both the field and the method, so the error raised when the id is
    // missing points at both uses.
    view = Utils.findRequiredView(source, R.id.iv_follow_tool_bar, "field 'mIvFollow' and method 'clickFollow'");
    // castView throws if the found view is not an ImageView, using the same id and field text in
    // its message.
    target.mIvFollow = Utils.castView(view, R.id.iv_follow_tool_bar, "field 'mIvFollow'", ImageView.class);
    viewiv_follow_tool_bar = view;
    view = Utils.findRequiredView(source, R.id.iv_follow_already, "field 'mIvFollowAlready' and method 'clickUnfollow'");
    // mIvFollowAlready is declared as a plain View, so no cast is needed.
    target.mIvFollowAlready = view;
    viewiv_follow_already = view;
    target.mMarqueeTextView = Utils.findRequiredViewAsType(source, R.id.tv_nick_name_tool_bar, "field 'mMarqueeTextView'", MarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_toolbar_operate, "field 'mIvToolbarOperate' and method 'clickOperate'");
    target.mIvToolbarOperate = Utils.castView(view, R.id.iv_toolbar_operate, "field 'mIvToolbarOperate'", ImageView.class);
    viewiv_toolbar_operate = view;
    target.mIvLevel = Utils.findRequiredViewAsType(source, R.id.iv_level_tool_bar, "field 'mIvLevel'", ImageView.class);
    target.mLayoutOperate = Utils.findRequiredViewAsType(source, R.id.layout_operate, "field 'mLayoutOperate'", ViewGroup.class);
    target.mDetails = Utils.findRequiredViewAsType(source, R.id.layout_details, "field 'mDetails'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_im, "field 'mTvIm' and method 'clickBtnIm'");
    target.mTvIm = Utils.castView(view, R.id.tv_im, "field 'mTvIm'", TextView.class);
    viewtv_im = view;
    // tv_follow and iv_follow_tool_bar both end in clickFollow, so the follow button in the body
    // and the follow button in the toolbar behave the same.
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'mTvFollow' and method 'clickFollow'");
    target.mTvFollow = Utils.castView(view, R.id.tv_follow, "field 'mTvFollow'", TextView.class);
    viewtv_follow = view;
    target.mGroup = Utils.findRequiredViewAsType(source, R.id.tool_group, "field 'mGroup'", Group.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'clickBack'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewiv_back = view;
    // layout_album binds only a method. viewlayout_album is the sole reference to it, and no
    // activity field holds it.
    view = Utils.findRequiredView(source, R.id.layout_album, "method 'clickAlbum'");
    viewlayout_album = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a fast double tap runs clickAlbum once.
    viewlayout_album.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum();
      }
    });
    viewiv_back.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    viewiv_follow_tool_bar.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow();
      }
    });
    viewtv_follow.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow();
      }
    });
    // The already-following icon is the only route to clickUnfollow in this binding.
    viewiv_follow_already.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUnfollow();
      }
    });
    viewiv_toolbar_operate.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOperate();
      }
    });
    viewtv_im.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnIm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoPersonalHomepageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws instead of nulling fields twice.
    this.target = null;

    // All 21 view fields of the activity are cleared. The activity must not touch them after
    // unbind.
    target.mAppBarLayout = null;
    target.mViewLine = null;
    target.mArrow = null;
    target.mFrameLayout = null;
    target.mNikoUserHomepageInfoLayout = null;
    target.mNikoUserHomepageAlbumInfoLayout = null;
    target.mRootView = null;
    target.mBgView = null;
    target.mCollapsingToolbarLayout = null;
    target.mToolbar = null;
    target.mIvFollow = null;
    target.mIvFollowAlready = null;
    target.mMarqueeTextView = null;
    target.mIvToolbarOperate = null;
    target.mIvLevel = null;
    target.mLayoutOperate = null;
    target.mDetails = null;
    target.mTvIm = null;
    target.mTvFollow = null;
    target.mGroup = null;
    target.mIvBack = null;

    // Listeners are removed through this binding's own fields, which is still possible now that
    // the activity's fields are null. Without this, the views would keep anonymous listeners that
    // reference the activity.
    viewiv_follow_tool_bar.setOnClickListener(null);
    viewiv_follow_tool_bar = null;
    viewiv_follow_already.setOnClickListener(null);
    viewiv_follow_already = null;
    viewiv_toolbar_operate.setOnClickListener(null);
    viewiv_toolbar_operate = null;
    viewtv_im.setOnClickListener(null);
    viewtv_im = null;
    viewtv_follow.setOnClickListener(null);
    viewtv_follow = null;
    viewiv_back.setOnClickListener(null);
    viewiv_back = null;
    viewlayout_album.setOnClickListener(null);
    viewlayout_album = null;
  }
}
