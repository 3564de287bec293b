/*
 * Connects NikoDynamicHotTopicActivity to its layout: the constructor looks up the required title
 * TextView and back button under a root view, stores the title in tvTitle and attaches a debounced
 * click listener that calls onBackClick. unbind reverses this by clearing the field and the
 * listener, and may run only once per binding.
 */
package com.dallevex.niko.dynamic;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoDynamicHotTopicActivity_ViewBinding implements Unbinder {
  private NikoDynamicHotTopicActivity target;

  /**
   * Kept only so unbind can remove the back button's click listener.
   */
  private View view7f0902c8;

  @UiThread
  public NikoDynamicHotTopicActivity_ViewBinding(NikoDynamicHotTopicActivity target) {
    // The window's decor view serves as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoDynamicHotTopicActivity_ViewBinding(final NikoDynamicHotTopicActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    view7f0902c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoDynamicHotTopicActivity target = this.target;
    // A second unbind call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    view7f0902c8.setOnClickListener(null);
    view7f0902c8 = null;
  }
}
