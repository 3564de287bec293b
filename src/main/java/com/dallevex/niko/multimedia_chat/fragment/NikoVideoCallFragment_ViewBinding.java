package com.dallevex.niko.multimedia_chat.fragment;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.dallevex.niko.multimedia_chat.widget.CallBottomBar;
import com.dallevex.niko.multimedia_chat.widget.CallStateLayout;
import com.dallevex.niko.multimedia_chat.widget.VideoSettingMenu;

/** Binds the views of NikoVideoCallFragment (what ButterKnife would generate; annotation processing is off). */
public class NikoVideoCallFragment_ViewBinding implements Unbinder {
  private NikoVideoCallFragment target;

  @UiThread
  public NikoVideoCallFragment_ViewBinding(NikoVideoCallFragment target, View source) {
    this.target = target;

    target.mLPreviewContainer = Utils.findRequiredViewAsType(source, R.id.large_preview, "field 'mLPreviewContainer'", FrameLayout.class);
    target.mSPreviewContainer = Utils.findRequiredViewAsType(source, R.id.small_preview, "field 'mSPreviewContainer'", FrameLayout.class);
    target.mMaskLayerView = Utils.findRequiredView(source, R.id.mask_layer_view, "field 'mMaskLayerView'");
    target.mSettingMenu = Utils.findRequiredViewAsType(source, R.id.setting_menu_container, "field 'mSettingMenu'", VideoSettingMenu.class);
    target.mBottomBarContainer = Utils.findRequiredViewAsType(source, R.id.bottom_btn_container, "field 'mBottomBarContainer'", CallBottomBar.class);
    target.mCallStateLayout = Utils.findRequiredViewAsType(source, R.id.call_state_layout, "field 'mCallStateLayout'", CallStateLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoVideoCallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLPreviewContainer = null;
    target.mSPreviewContainer = null;
    target.mMaskLayerView = null;
    target.mSettingMenu = null;
    target.mBottomBarContainer = null;
    target.mCallStateLayout = null;
  }
}
