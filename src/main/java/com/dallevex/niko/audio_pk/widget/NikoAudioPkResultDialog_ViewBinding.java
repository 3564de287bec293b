/*
 * Fills the result dialog's view fields from its inflated layout and clears them again. The
 * constructor looks up every id in source and fails if a view is missing or has the wrong type.
 * unbind nulls the same fields so the dialog holds no views once its layout is gone, and it may
 * run only once per binding.
 */
package com.dallevex.niko.audio_pk.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.widget.view.NikoAudioPkResultTopView;

/** Binds the views of NikoAudioPkResultDialog (what ButterKnife would generate; annotation processing is off). */
public class NikoAudioPkResultDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks bindings already released.
   */
  private NikoAudioPkResultDialog target;

  @UiThread
  public NikoAudioPkResultDialog_ViewBinding(NikoAudioPkResultDialog target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is absent or the view is not of the
    // given class, so the layout must hold all eleven views.
    target.vEmptyContainter = Utils.findRequiredViewAsType(source, R.id.vEmptyContainter, "field 'vEmptyContainter'", ViewGroup.class);
    target.vDataContainter = Utils.findRequiredViewAsType(source, R.id.vDataContainter, "field 'vDataContainter'", ViewGroup.class);
    target.ivResult = Utils.findRequiredViewAsType(source, R.id.ivResult, "field 'ivResult'", ImageView.class);
    target.tvResultInfo = Utils.findRequiredViewAsType(source, R.id.tvResultInfo, "field 'tvResultInfo'", TextView.class);
    target.vTop3Containter = Utils.findRequiredViewAsType(source, R.id.vTop3Containter, "field 'vTop3Containter'", ViewGroup.class);
    target.vTop1 = Utils.findRequiredViewAsType(source, R.id.vTop1, "field 'vTop1'", NikoAudioPkResultTopView.class);
    target.vTop2 = Utils.findRequiredViewAsType(source, R.id.vTop2, "field 'vTop2'", NikoAudioPkResultTopView.class);
    target.vTop3 = Utils.findRequiredViewAsType(source, R.id.vTop3, "field 'vTop3'", NikoAudioPkResultTopView.class);
    target.vNoTop3 = Utils.findRequiredViewAsType(source, R.id.vNoTop3, "field 'vNoTop3'", ViewGroup.class);
    target.rvUser = Utils.findRequiredViewAsType(source, R.id.rvUser, "field 'rvUser'", RecyclerView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tvReason, "field 'tvReason'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAudioPkResultDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer references the dialog.
    this.target = null;

    target.vEmptyContainter = null;
    target.vDataContainter = null;
    target.ivResult = null;
    target.tvResultInfo = null;
    target.vTop3Containter = null;
    target.vTop1 = null;
    target.vTop2 = null;
    target.vTop3 = null;
    target.vNoTop3 = null;
    target.rvUser = null;
    target.tvReason = null;
  }
}
