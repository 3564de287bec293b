/*
 * Finds the rvViewers list under the fragment's root view and assigns it to the fragment, then
 * nulls it on unbind; it uses the same id and widget type as NikoAudioViewerFragment's binding.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

/** Binds the views of NikoAudioWaitingUpMicFragment (what ButterKnife would generate; annotation processing is off). */
public class NikoAudioWaitingUpMicFragment_ViewBinding implements Unbinder {
  private NikoAudioWaitingUpMicFragment target;

  @UiThread
  public NikoAudioWaitingUpMicFragment_ViewBinding(NikoAudioWaitingUpMicFragment target, View source) {
    this.target = target;

    // An absent id or a view that is not a SnapPlayRecyclerView throws, and the message names the
    // field.
    target.rvViewers = Utils.findRequiredViewAsType(source, R.id.rvViewers, "field 'rvViewers'", SnapPlayRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAudioWaitingUpMicFragment target = this.target;
    // Calling unbind twice throws, since target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvViewers = null;
  }
}
