/*
 * Fills the gift page's grid, background and effect layout fields from a root view and empties
 * them on unbind, so the fragment keeps no view references once unbound.
 */
package com.dallevex.niko.livingroom.activity.fragment.gift;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.widget.giftdialog.GiftGridView;

/** Binds the views and clicks that NikoGiftDialogDivisionFragment names with @BindView and @OnClick; unbind clears them once. */
public class NikoGiftDialogDivisionFragment_ViewBinding implements Unbinder {
  private NikoGiftDialogDivisionFragment target;

  @UiThread
  public NikoGiftDialogDivisionFragment_ViewBinding(final NikoGiftDialogDivisionFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws, naming the field, when the id is absent from source or the view is not
    // the given type, so a layout change that drops one of these ids fails at bind time.
    target.mGiftGridView = Utils.findRequiredViewAsType(source, R.id.gift_grid_view, "field 'mGiftGridView'", GiftGridView.class);
    target.mLlBackground = Utils.findRequiredViewAsType(source, R.id.ll_background, "field 'mLlBackground'", LinearLayout.class);
    target.mEffectLayout = Utils.findRequiredViewAsType(source, R.id.effectLayout, "field 'mEffectLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoGiftDialogDivisionFragment target = this.target;
    // Calling unbind twice throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so a repeat call hits the guard.
    this.target = null;

    target.mGiftGridView = null;
    target.mLlBackground = null;
    target.mEffectLayout = null;
  }
}
