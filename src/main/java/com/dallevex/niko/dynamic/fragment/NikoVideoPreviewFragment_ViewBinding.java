/*
 * Fills ten view fields of the video preview fragment from its root view, and wires three views,
 * the play button, the video container and the confirm text, to the fragment's single onClick,
 * which receives the view that was tapped. unbind nulls the ten fields, removes the three click
 * listeners and drops its own references to those views. A second call to unbind throws
 * IllegalStateException.
 */
package com.dallevex.niko.dynamic.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.dallevex.niko.common.player.view.NikoAspectRadioContainer;
import com.dallevex.niko.common.widget.NikoAnimationView;

/**
 * ButterKnife binding of NikoVideoPreviewFragment: looks up its views and routes their clicks.
 */
public class NikoVideoPreviewFragment_ViewBinding implements Unbinder {
  private NikoVideoPreviewFragment target;

  /**
   * The clickable views are kept here, apart from the fragment's fields, so unbind can still reach
   * them to remove their listeners after it has nulled those fields.
   */
  private View view_iv_play_or_pause;

  private View view_niko_video_container;

  private View view_tv_sure;

  @UiThread
  public NikoVideoPreviewFragment_ViewBinding(final NikoVideoPreviewFragment target, View source) {
    this.target = target;

    View view;
    target.mNikoVideoContainer = Utils.findRequiredViewAsType(source, R.id.niko_video_container, "field 'mNikoVideoContainer'", FrameLayout.class);
    target.mIvPlayOrPause = Utils.findRequiredViewAsType(source, R.id.iv_play_or_pause, "field 'mIvPlayOrPause'", ImageView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
    // The seek panel is bound as a plain View, so no type check is made for it.
    target.mSeekPanelView = Utils.findRequiredView(source, R.id.ll_seek_panel, "field 'mSeekPanelView'");
    target.mSbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'mSbProgress'", SeekBar.class);
    target.mTvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'mTvSure'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", NikoAnimationView.class);
    target.mVideoCoverBg = Utils.findRequiredViewAsType(source, R.id.iv_cover_bg, "field 'mVideoCoverBg'", ImageView.class);
    target.mVideoCoverBgContainer = Utils.findRequiredViewAsType(source, R.id.video_cover_bg_container, "field 'mVideoCoverBgContainer'", NikoAspectRadioContainer.class);
    // The play button and the video container are also bound to fields above; they are looked up
    // again here only to attach their click listeners.
    view = Utils.findRequiredView(source, R.id.iv_play_or_pause, "method 'onClick'");
    view_iv_play_or_pause = view;
    // A debouncing listener ignores clicks that arrive before the main thread has run the
    // re-enable it posts, so a quick double tap yields a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.niko_video_container, "method 'onClick'");
    view_niko_video_container = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The confirm text, bound above as mTvSure, gets the same onClick.
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onClick'");
    view_tv_sure = view;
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
    NikoVideoPreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNikoVideoContainer = null;
    target.mIvPlayOrPause = null;
    target.mTvTime = null;
    target.mTvDuration = null;
    target.mSeekPanelView = null;
    target.mSbProgress = null;
    target.mTvSure = null;
    target.mLoadingView = null;
    target.mVideoCoverBg = null;
    target.mVideoCoverBgContainer = null;
    // Removing the listeners means the views, if they outlive this binding, no longer call into
    // the fragment.
    view_iv_play_or_pause.setOnClickListener(null);
    view_iv_play_or_pause = null;
    view_niko_video_container.setOnClickListener(null);
    view_niko_video_container = null;
    view_tv_sure.setOnClickListener(null);
    view_tv_sure = null;
  }
}
