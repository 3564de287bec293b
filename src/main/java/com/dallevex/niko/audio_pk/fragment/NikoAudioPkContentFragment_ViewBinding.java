/*
 * Connects NikoAudioPkContentFragment's four view fields, including the countdown animation, the
 * PK plugin, the bottom guideline and the main pager, to their views in the layout. unbind sets
 * them all to null so the fragment stops holding the destroyed view.
 */
package com.dallevex.niko.audio_pk.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.widget.NikoAudioPkPlugin;
import com.dallevex.niko.common.widget.NiMoAnimationView;

/** Binds the views of NikoAudioPkContentFragment (what ButterKnife would generate; annotation processing is off). */
public class NikoAudioPkContentFragment_ViewBinding implements Unbinder {
  private NikoAudioPkContentFragment target;

  @UiThread
  public NikoAudioPkContentFragment_ViewBinding(NikoAudioPkContentFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so a layout that
    // lacks one of these four views fails here and not at first use.
    target.mAnimPkCountDown = Utils.findRequiredViewAsType(source, R.id.v_lottie_countdown_pk, "field 'mAnimPkCountDown'", NiMoAnimationView.class);
    target.mAudioPkPlugin = Utils.findRequiredViewAsType(source, R.id.fl_pk_plugin, "field 'mAudioPkPlugin'", NikoAudioPkPlugin.class);
    target.mGuideLineBottom = Utils.findRequiredViewAsType(source, R.id.guid_line_bottom, "field 'mGuideLineBottom'", Guideline.class);
    target.mMainPager = Utils.findRequiredViewAsType(source, R.id.main_pager, "field 'mMainPager'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAudioPkContentFragment target = this.target;
    // Unbinding twice throws, which shows that one binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled only after the target reference is cleared. The fragment must not use
    // these fields after unbind.
    target.mAnimPkCountDown = null;
    target.mAudioPkPlugin = null;
    target.mGuideLineBottom = null;
    target.mMainPager = null;
  }
}
