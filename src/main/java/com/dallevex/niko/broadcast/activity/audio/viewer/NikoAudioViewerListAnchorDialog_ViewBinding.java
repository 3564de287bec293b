/*
 * Looks up the dialog's tab strip, auto-up toggle and pager under the given root and stores them
 * in its fields, then on unbind nulls all three so the dialog holds no view references; a binding
 * can be unbound once.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer;

import android.view.View;
import android.widget.ToggleButton;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.google.android.material.tabs.TabLayout;
import huya.com.libcommon.widget.ScrollableViewPager;

/** Binds the views of NikoAudioViewerListAnchorDialog (what ButterKnife would generate; annotation processing is off). */
public class NikoAudioViewerListAnchorDialog_ViewBinding implements Unbinder {
  private NikoAudioViewerListAnchorDialog target;

  @UiThread
  public NikoAudioViewerListAnchorDialog_ViewBinding(NikoAudioViewerListAnchorDialog target, View source) {
    this.target = target;

    // The field tabLayout is read from id tab, not from an id of the same name; any missing or
    // wrongly typed view fails here with the field named in the message.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", TabLayout.class);
    target.tbAutoUpEnable = Utils.findRequiredViewAsType(source, R.id.tbAutoUpEnable, "field 'tbAutoUpEnable'", ToggleButton.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ScrollableViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoAudioViewerListAnchorDialog target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.tbAutoUpEnable = null;
    target.viewpager = null;
  }
}
