/*
 * Binds the PK icon fragment's single animation view by id and clears it on unbind. The target
 * field is what makes a second unbind fail.
 */
package com.dallevex.niko.crossroom.widget;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;

/** Binds the views of NikoCrossRoomPkIconFragment (what ButterKnife would generate; annotation processing is off). */
public class NikoCrossRoomPkIconFragment_ViewBinding implements Unbinder {
  private NikoCrossRoomPkIconFragment target;

  @UiThread
  public NikoCrossRoomPkIconFragment_ViewBinding(NikoCrossRoomPkIconFragment target, View source) {
    this.target = target;

    // The layout must contain lottie_animation_view as a NiMoAnimationView, or binding throws.
    target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_animation_view, "field 'mLottieAnimationView'", NiMoAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoCrossRoomPkIconFragment target = this.target;
    // Nulling target here turns any later unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLottieAnimationView = null;
  }
}
