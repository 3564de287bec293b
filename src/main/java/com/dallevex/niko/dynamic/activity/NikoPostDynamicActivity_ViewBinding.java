/*
 * Binds NikoPostDynamicActivity's view fields to the views of its layout and sends the clicks of
 * eleven views to the activity's single onClick(View), which tells them apart by the view it
 * receives. The constructor must run after the layout is inflated, because each required lookup
 * throws when its id is missing or the view has the wrong type. unbind reverses both the field
 * assignments and the listeners, and may run only once.
 */
package com.dallevex.niko.dynamic.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dallevex.niko.R;

/**
 * ButterKnife binding of NikoPostDynamicActivity: looks up its views and routes their clicks.
 */
public class NikoPostDynamicActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. A null here marks the bindings as cleared.
   */
  private NikoPostDynamicActivity target;

  /**
   * Each clickable view is kept in its own field so unbind can remove its listener later, even
   * after the activity's fields have been cleared.
   */
  private View view_btn_post;

  private View view_iv_delete_location;

  private View view_iv_delete_topic;

  private View view_iv_delete_video;

  private View view_iv_play;

  private View view_tv_add_pic;

  private View view_tv_add_video;

  private View view_tv_add_topic;

  private View view_tv_add_location;

  private View view_iv_back;

  private View view_tv_photo_sync;

  @UiThread
  public NikoPostDynamicActivity_ViewBinding(NikoPostDynamicActivity target) {
    // Uses the window's decor view as the root, so every view of the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoPostDynamicActivity_ViewBinding(final NikoPostDynamicActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the exception message when the view is missing or
    // of another class.
    target.mTvPhotoList = Utils.findRequiredViewAsType(source, R.id.tv_photo_sync, "field 'mTvPhotoList'", TextView.class);
    target.mTvAddPic = Utils.findRequiredView(source, R.id.tv_add_pic, "field 'mTvAddPic'");
    target.mTvAddVideo = Utils.findRequiredView(source, R.id.tv_add_video, "field 'mTvAddVideo'");
    target.mAddVideoLine = Utils.findRequiredView(source, R.id.tv_add_video_line, "field 'mAddVideoLine'");
    target.mAddPicLine = Utils.findRequiredView(source, R.id.tv_add_pic_line, "field 'mAddPicLine'");
    target.mTvAddTopic = Utils.findRequiredViewAsType(source, R.id.tv_add_topic, "field 'mTvAddTopic'", TextView.class);
    target.mTvAddLocation = Utils.findRequiredViewAsType(source, R.id.tv_add_location, "field 'mTvAddLocation'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mIvDelTopic = Utils.findRequiredViewAsType(source, R.id.iv_delete_topic, "field 'mIvDelTopic'", ImageView.class);
    target.mIvDelLocation = Utils.findRequiredViewAsType(source, R.id.iv_delete_location, "field 'mIvDelLocation'", ImageView.class);
    target.mBtnPost = Utils.findRequiredView(source, R.id.btn_post, "field 'mBtnPost'");
    target.mEtText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEtText'", EditText.class);
    target.mTvTextPercent = Utils.findRequiredViewAsType(source, R.id.tv_text_percent, "field 'mTvTextPercent'", TextView.class);
    target.mIvVideoBg = Utils.findRequiredViewAsType(source, R.id.iv_video_bg, "field 'mIvVideoBg'", ImageView.class);
    target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    target.mVideoPanel = Utils.findRequiredView(source, R.id.fl_video_panel, "field 'mVideoPanel'");
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_video, "field 'mIvDelete'", ImageView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", GridView.class);
    // The post button is looked up again for click wiring. Fields and click targets are bound
    // separately, so one view, e.g. btn_post or tv_photo_sync, can be both.
    view = Utils.findRequiredView(source, R.id.btn_post, "method 'onClick'");
    view_btn_post = view;
    // ButterKnife's DebouncingOnClickListener lets quick repeated taps run onClick once instead of
    // once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_location, "method 'onClick'");
    view_iv_delete_location = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_topic, "method 'onClick'");
    view_iv_delete_topic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_video, "method 'onClick'");
    view_iv_delete_video = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "method 'onClick'");
    view_iv_play = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_pic, "method 'onClick'");
    view_tv_add_pic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_video, "method 'onClick'");
    view_tv_add_video = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_topic, "method 'onClick'");
    view_tv_add_topic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_location, "method 'onClick'");
    view_tv_add_location = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view_iv_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_photo_sync is both the mTvPhotoList field and a click target that goes to onClick.
    view = Utils.findRequiredView(source, R.id.tv_photo_sync, "method 'onClick'");
    view_tv_photo_sync = view;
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
    NikoPostDynamicActivity target = this.target;
    // A second unbind throws instead of passing silently, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so any later unbind call hits the check
    // above.
    this.target = null;

    // After this the activity's bound fields are null, so activity code that touches them after
    // unbind must check for null.
    target.mTvPhotoList = null;
    target.mTvAddPic = null;
    target.mTvAddVideo = null;
    target.mAddVideoLine = null;
    target.mAddPicLine = null;
    target.mTvAddTopic = null;
    target.mTvAddLocation = null;
    target.mScrollView = null;
    target.mIvDelTopic = null;
    target.mIvDelLocation = null;
    target.mBtnPost = null;
    target.mEtText = null;
    target.mTvTextPercent = null;
    target.mIvVideoBg = null;
    target.mIvPlay = null;
    target.mVideoPanel = null;
    target.mIvDelete = null;
    target.mGridView = null;
    // Removing the listeners stops views that outlive the binding from calling back into the
    // activity.
    view_btn_post.setOnClickListener(null);
    view_btn_post = null;
    view_iv_delete_location.setOnClickListener(null);
    view_iv_delete_location = null;
    view_iv_delete_topic.setOnClickListener(null);
    view_iv_delete_topic = null;
    view_iv_delete_video.setOnClickListener(null);
    view_iv_delete_video = null;
    view_iv_play.setOnClickListener(null);
    view_iv_play = null;
    view_tv_add_pic.setOnClickListener(null);
    view_tv_add_pic = null;
    view_tv_add_video.setOnClickListener(null);
    view_tv_add_video = null;
    view_tv_add_topic.setOnClickListener(null);
    view_tv_add_topic = null;
    view_tv_add_location.setOnClickListener(null);
    view_tv_add_location = null;
    view_iv_back.setOnClickListener(null);
    view_iv_back = null;
    view_tv_photo_sync.setOnClickListener(null);
    view_tv_photo_sync = null;
  }
}
