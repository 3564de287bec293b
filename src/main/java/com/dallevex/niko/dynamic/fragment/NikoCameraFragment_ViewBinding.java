/*
 * Finds five clickable views of NikoCameraFragment's layout by id and sends each click to the
 * fragment's single onClick, where it branches on the view id. unbind clears the target, removes
 * every listener and drops the view references.
 */
package com.dallevex.niko.dynamic.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoCameraFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind and used there as the already-unbound check.
   */
  private NikoCameraFragment target;

  private View view2131296986;

  private View view2131297131;

  private View view2131297133;

  private View view2131297347;

  private View view2131297349;

  @UiThread
  public NikoCameraFragment_ViewBinding(final NikoCameraFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id. Each listener is a
    // DebouncingOnClickListener, which ignores a tap that arrives too soon after the one before.
    view = Utils.findRequiredView(source, R.id.iv_switch_camera, "method 'onClick'");
    view2131297131 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_take_photo, "method 'onClick'");
    view2131297133 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_album, "method 'onClick'");
    view2131297347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_beauty, "method 'onClick'");
    view2131297349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view2131296986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their captured reference to the fragment.
    view2131297131.setOnClickListener(null);
    view2131297131 = null;
    view2131297133.setOnClickListener(null);
    view2131297133 = null;
    view2131297347.setOnClickListener(null);
    view2131297347 = null;
    view2131297349.setOnClickListener(null);
    view2131297349 = null;
    view2131296986.setOnClickListener(null);
    view2131296986 = null;
  }
}
