// What ButterKnife's processor makes for WebBrowserActivity: binds the page frames, the floating toolbar, the progress bar, the video container and the sign-contract button.
package com.dallevex.niko.common.webview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Holds the activity until unbind so the same views can be released; target and
 * clickSignContractView are its only state.
 */
public class WebBrowserActivity_ViewBinding implements Unbinder {
  private WebBrowserActivity target;

  private View clickSignContractView;

  @UiThread
  public WebBrowserActivity_ViewBinding(final WebBrowserActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required. A layout without one of these ids fails here rather than leaving a
    // field null, and the found view is cast to the field's type.
    target.mLayoutWeb = Utils.findRequiredViewAsType(source, R.id.layout_web, "field 'mLayoutWeb'", FrameLayout.class);
    target.mLayoutOtherWeb = Utils.findRequiredViewAsType(source, R.id.layout_other_web_container, "field 'mLayoutOtherWeb'", FrameLayout.class);
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.web_container, "field 'mWebViewContainer'", FrameLayout.class);
    target.vFloatToolbar = Utils.findRequiredViewAsType(source, R.id.vFloatToolbar, "field 'vFloatToolbar'", ViewGroup.class);
    target.mProgressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mProgressLoading'", ProgressBar.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.videoContainer, "field 'videoContainer'", FrameLayout.class);
    target.mTvSignContract = Utils.findRequiredViewAsType(source, R.id.tv_sign_contract, "field 'mTvSignContract'", TextView.class);
    // The sign-contract view is fetched a second time for its click handler and kept in
    // clickSignContractView, because unbind must take the listener off again after the activity's
    // fields are cleared.
    view = Utils.findRequiredView(source, R.id.tv_sign_contract, "method 'clickSignContract'");
    clickSignContractView = view;
    // The debouncing listener drops further clicks until the main thread has handled the first, so
    // a fast double tap calls clickSignContract once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSignContract();
      }
    });
  }

  @Override
  public void unbind() {
    WebBrowserActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutWeb = null;
    target.mLayoutOtherWeb = null;
    target.mWebViewContainer = null;
    target.vFloatToolbar = null;
    target.mProgressLoading = null;
    target.videoContainer = null;
    target.mTvSignContract = null;

    // Removing the listener drops the inner class that holds the activity, so the view no longer
    // keeps the activity alive.
    clickSignContractView.setOnClickListener(null);
    clickSignContractView = null;
  }
}
