/*
 * Binds the home fragment's list, root container and refresh view, and makes a debounced tap on
 * the refresh view call reloadData. unbind clears the fields and that listener, and a second call
 * throws.
 */
package com.dallevex.niko.homepage.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

import huya.com.libcommon.widget.SnapPlayRecyclerView;

public class NikoHomeFragment_ViewBinding implements Unbinder {
  private NikoHomeFragment target;

  private View viewRefreshLayout;

  @UiThread
  public NikoHomeFragment_ViewBinding(final NikoHomeFragment target, View source) {
    this.target = target;

    target.mHomePageRV = Utils.findRequiredViewAsType(source, R.id.home_page_list, "field 'mHomePageRV'", SnapPlayRecyclerView.class);
    target.mHomeRootContainer = Utils.findRequiredViewAsType(source, R.id.home_root_container, "field 'mHomeRootContainer'", FrameLayout.class);
    // The refresh view is looked up once as a plain view for the click, then cast to LinearLayout
    // for the field; a wrong type or missing id throws.
    View view = Utils.findRequiredView(source, R.id.layout_refresh_view, "field 'mRefreshLayout' and method 'reloadData'");
    target.mRefreshLayout = Utils.castView(view, R.id.layout_refresh_view, "field 'mRefreshLayout'", LinearLayout.class);
    viewRefreshLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reloadData();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoHomeFragment target = this.target;
    // The target is read and nulled before the fields are cleared, so repeat calls are detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomePageRV = null;
    target.mHomeRootContainer = null;
    target.mRefreshLayout = null;

    // Dropping the listener releases the view's reference to the fragment.
    viewRefreshLayout.setOnClickListener(null);
    viewRefreshLayout = null;
  }
}
