// What ButterKnife's processor makes for WebBrowserFragment: binds the page frame, the web view container and the full-screen video container.
package com.dallevex.niko.common.webview;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class WebBrowserFragment_ViewBinding implements Unbinder {
  private WebBrowserFragment target;

  @UiThread
  public WebBrowserFragment_ViewBinding(WebBrowserFragment target, View source) {
    this.target = target;

    // Each id is required and its view cast to the field's type, so a layout missing any of the
    // three fails at bind time instead of leaving a field null.
    target.mLayoutWeb = Utils.findRequiredViewAsType(source, R.id.layout_web, "field 'mLayoutWeb'", FrameLayout.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.videoContainer, "field 'videoContainer'", FrameLayout.class);
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.web_container, "field 'mWebViewContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WebBrowserFragment target = this.target;
    // A second unbind throws, since target is cleared on the first. The three fields are then
    // nulled so the fragment holds no views after unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutWeb = null;
    target.videoContainer = null;
    target.mWebViewContainer = null;
  }
}
