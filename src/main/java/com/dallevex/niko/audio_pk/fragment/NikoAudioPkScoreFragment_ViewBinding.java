/*
 * Connects NikoAudioPkScoreFragment's user list, data container and top-3 layout to their views,
 * and sets these fields to null on unbind so the fragment stops holding the destroyed view.
 */
package com.dallevex.niko.audio_pk.fragment;

import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.widget.view.NikoAudioPkScoreTop3Layout;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

/** Binds the views of NikoAudioPkScoreFragment (what ButterKnife would generate; annotation processing is off). */
public class NikoAudioPkScoreFragment_ViewBinding implements Unbinder {
  private NikoAudioPkScoreFragment target;

  @UiThread
  public NikoAudioPkScoreFragment_ViewBinding(NikoAudioPkScoreFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout change
    // that drops one of these views fails as soon as the view is bound.
    target.rvUser = Utils.findRequiredViewAsType(source, R.id.rvUser, "field 'rvUser'", SnapPlayRecyclerView.class);
    target.vDataContainter = Utils.findRequiredViewAsType(source, R.id.vDataContainter, "field 'vDataContainter'", ViewGroup.class);
    target.vTop3Layout = Utils.findRequiredViewAsType(source, R.id.vTop3Layout, "field 'vTop3Layout'", NikoAudioPkScoreTop3Layout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAudioPkScoreFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUser = null;
    target.vDataContainter = null;
    // After unbind, all three fields are null, so the fragment must not touch them once its view
    // is gone.
    target.vTop3Layout = null;
  }
}
