/*
 * Binds NikoAudioPkFreeStyleFragment's five views from the inflated layout and sends each one's
 * clicks to the fragment's onClick through Butter Knife's DebouncingOnClickListener, and unbind
 * undoes both steps. The constructor runs on the UI thread and needs a source view that holds
 * every id, because findRequiredView throws when one is missing. Each view is also kept in its own
 * field here, only so that unbind can clear its listener.
 */
package com.dallevex.niko.audio_pk.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoAudioPkFreeStyleFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled; it is set to null by unbind, which is how a second unbind is
   * detected.
   */
  private NikoAudioPkFreeStyleFragment target;

  private View view7f0904b5;

  private View view7f0904b3;

  private View view7f0904b1;

  private View view7f0904b4;

  private View view7f0904b2;

  @UiThread
  public NikoAudioPkFreeStyleFragment_ViewBinding(final NikoAudioPkFreeStyleFragment target,
      View source) {
    this.target = target;

    View view;
    // The description text names the field and method; it goes into the exception findRequiredView
    // throws when the id is absent.
    view = Utils.findRequiredView(source, R.id.iv_free_style_cancel, "field 'mIvCancel' and method 'onClick'");
    // castView checks that the found view is an ImageView before it is stored in the fragment's
    // field.
    target.mIvCancel = Utils.castView(view, R.id.iv_free_style_cancel, "field 'mIvCancel'", ImageView.class);
    view7f0904b5 = view;
    // Debouncing drops a second click that comes right after the first, before the fragment's own
    // fast-click check ever runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_free_style_start, "field 'mIvStart' and method 'onClick'");
    target.mIvStart = Utils.castView(view, R.id.tv_free_style_start, "field 'mIvStart'", ImageView.class);
    view7f0904b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_free_style_red_tips, "field 'mIvRed' and method 'onClick'");
    target.mIvRed = Utils.castView(view, R.id.tv_free_style_red_tips, "field 'mIvRed'", TextView.class);
    view7f0904b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_free_style_blue_tips, "field 'mIvBlue' and method 'onClick'");
    target.mIvBlue = Utils.castView(view, R.id.tv_free_style_blue_tips, "field 'mIvBlue'", TextView.class);
    view7f0904b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The full notice gets a listener too, even though the fragment's onClick has no case for its
    // id.
    view = Utils.findRequiredView(source, R.id.tv_free_style_full_tips, "field 'mIvFull' and method 'onClick'");
    target.mIvFull = Utils.castView(view, R.id.tv_free_style_full_tips, "field 'mIvFull'", TextView.class);
    view7f0904b2 = view;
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
    NikoAudioPkFreeStyleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the check above fails on any later call.
    this.target = null;

    target.mIvCancel = null;
    target.mIvStart = null;
    target.mIvRed = null;
    target.mIvBlue = null;
    target.mIvFull = null;

    view7f0904b5.setOnClickListener(null);
    view7f0904b5 = null;
    view7f0904b3.setOnClickListener(null);
    view7f0904b3 = null;
    view7f0904b1.setOnClickListener(null);
    view7f0904b1 = null;
    view7f0904b4.setOnClickListener(null);
    view7f0904b4 = null;
    view7f0904b2.setOnClickListener(null);
    view7f0904b2 = null;
  }
}
