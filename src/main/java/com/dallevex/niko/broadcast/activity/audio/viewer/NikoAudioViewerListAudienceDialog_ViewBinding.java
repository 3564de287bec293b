/*
 * Wires the audience dialog's views. The constructor assigns each bound field from the inflated
 * root and attaches a click handler to the cancel view, and unbind clears them again.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoAudioViewerListAudienceDialog_ViewBinding implements Unbinder {
  private NikoAudioViewerListAudienceDialog target;

  private View vWaitingCancleView;

  @UiThread
  public NikoAudioViewerListAudienceDialog_ViewBinding(
      final NikoAudioViewerListAudienceDialog target, View source) {
    this.target = target;

    // The required lookups throw if the view is missing or has the wrong type, and the message
    // names the field.
    target.flWaitingListContainer = Utils.findRequiredViewAsType(source, R.id.flWaitingListContainer, "field 'flWaitingListContainer'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.vWaitingCancle, "field 'vWaitingCancle' and method 'onWaitingCancle'");
    target.vWaitingCancle = Utils.castView(view, R.id.vWaitingCancle, "field 'vWaitingCancle'", TextView.class);
    vWaitingCancleView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first.
    // A double tap therefore does not call onWaitingCancle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWaitingCancle();
      }
    });
    target.vBottom = Utils.findRequiredView(source, R.id.vBottom, "field 'vBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAudioViewerListAudienceDialog target = this.target;
    // A second unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flWaitingListContainer = null;
    target.tvTitle = null;
    target.vWaitingCancle = null;
    target.vBottom = null;

    // Drops the click handler so the view no longer refers to the dialog.
    vWaitingCancleView.setOnClickListener(null);
    vWaitingCancleView = null;
  }
}
