/*
 * Finds the PK icon in the source view, stores it in the fragment's mIvIcon and sends its
 * debounced clicks to the fragment's onClick; unbind clears that field and the listener, and a
 * second unbind throws IllegalStateException.
 */
package com.dallevex.niko.audio_pk.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoGameAudioPkFragment_ViewBinding implements Unbinder {
  private NikoGameAudioPkFragment target;

  /**
   * The bound icon view is kept here only so that unbind can remove its click listener.
   */
  private View view7f0904ab;

  @UiThread
  public NikoGameAudioPkFragment_ViewBinding(final NikoGameAudioPkFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_game_audio_pk_icon, "field 'mIvIcon' and method 'onClick'");
    target.mIvIcon = Utils.castView(view, R.id.iv_game_audio_pk_icon, "field 'mIvIcon'", ImageView.class);
    view7f0904ab = view;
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
    NikoGameAudioPkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the null check above fails on any later call.
    this.target = null;

    target.mIvIcon = null;

    view7f0904ab.setOnClickListener(null);
    view7f0904ab = null;
  }
}
