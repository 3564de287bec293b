/*
 * Connects views from the inflated layout to NikoUserAlbumFragment: layout_container goes into
 * mLayoutContainer, and taps on tv_delete reach clickDelete through a debouncing listener that
 * drops rapid repeat taps. unbind clears both references and the listener.
 */
package com.dallevex.niko.usersystem.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoUserAlbumFragment_ViewBinding implements Unbinder {
  private NikoUserAlbumFragment target;

  private View tvDeleteView;

  @UiThread
  public NikoUserAlbumFragment_ViewBinding(final NikoUserAlbumFragment target, View source) {
    this.target = target;

    target.mLayoutContainer = Utils.findRequiredView(source, R.id.layout_container, "field 'mLayoutContainer'");
    // A required lookup, so a layout without tv_delete fails here rather than when it is tapped.
    tvDeleteView = Utils.findRequiredView(source, R.id.tv_delete, "method 'clickDelete'");
    tvDeleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoUserAlbumFragment target = this.target;
    // target is cleared straight after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContainer = null;

    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
