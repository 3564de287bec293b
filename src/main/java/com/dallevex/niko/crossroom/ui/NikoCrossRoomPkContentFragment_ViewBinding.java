/*
 * Connects the six @BindView fields of NikoCrossRoomPkContentFragment to views in the source view
 * and clears them again on unbind. The constructor fills each field by id and type, and unbind
 * sets the same fields back to null, which is why the fragment null-checks them in callbacks that
 * can arrive late.
 */
package com.dallevex.niko.crossroom.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomPkPlugin;
import com.dallevex.niko.crossroom.widget.NikoTreasureChestWidget;

public class NikoCrossRoomPkContentFragment_ViewBinding implements Unbinder {
  private NikoCrossRoomPkContentFragment target;

  @UiThread
  public NikoCrossRoomPkContentFragment_ViewBinding(NikoCrossRoomPkContentFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent or the view has a
    // different type, so the layout must contain all six ids.
    target.mMainPager = Utils.findRequiredViewAsType(source, R.id.main_pager, "field 'mMainPager'", ConstraintLayout.class);
    target.mCrossRoomPkPlugin = Utils.findRequiredViewAsType(source, R.id.fl_pk_plugin, "field 'mCrossRoomPkPlugin'", NikoCrossRoomPkPlugin.class);
    target.mAnimPkCountDown = Utils.findRequiredViewAsType(source, R.id.v_lottie_countdown_pk, "field 'mAnimPkCountDown'", NiMoAnimationView.class);
    target.mGuideLineBottom = Utils.findRequiredViewAsType(source, R.id.guid_line_bottom, "field 'mGuideLineBottom'", Guideline.class);
    target.mTreasureChestWidget = Utils.findRequiredViewAsType(source, R.id.treasure_chest_widget, "field 'mTreasureChestWidget'", NikoTreasureChestWidget.class);
    target.mLlAnchorRunAway = Utils.findRequiredViewAsType(source, R.id.cross_room_anchor_run_away, "field 'mLlAnchorRunAway'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoCrossRoomPkContentFragment target = this.target;
    // Unbinding works only once: target is cleared before the fields, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainPager = null;
    target.mCrossRoomPkPlugin = null;
    target.mAnimPkCountDown = null;
    target.mGuideLineBottom = null;
    target.mTreasureChestWidget = null;
    target.mLlAnchorRunAway = null;
  }
}
