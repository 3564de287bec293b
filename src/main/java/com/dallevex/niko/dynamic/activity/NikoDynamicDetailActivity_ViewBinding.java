/*
 * Binds the moment detail screen's content root, detail list, input box, send button and input
 * row, and clears the same five fields on unbind.
 */
package com.dallevex.niko.dynamic.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

/**
 * ButterKnife binding of NikoDynamicDetailActivity: looks up its views.
 */
public class NikoDynamicDetailActivity_ViewBinding implements Unbinder {
  private NikoDynamicDetailActivity target;

  @UiThread
  public NikoDynamicDetailActivity_ViewBinding(NikoDynamicDetailActivity target) {
    // Looks views up from the decor view, so call it after the layout is set on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoDynamicDetailActivity_ViewBinding(final NikoDynamicDetailActivity target, View source) {
    this.target = target;

    // R.id.content is fetched without a type check. The four lookups below also cast, and throw
    // IllegalStateException naming the field on a missing id or a wrong class.
    target.mContentView = Utils.findRequiredView(source, R.id.content, "field 'mContentView'");
    target.mDynamicDetailRv = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_list, "field 'mDynamicDetailRv'", SnapPlayRecyclerView.class);
    target.mEditInput = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'mEditInput'", EditText.class);
    target.mTvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'mTvSend'", TextView.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layer, "field 'mInputLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoDynamicDetailActivity target = this.target;
    // The binding is single use: a second unbind sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mDynamicDetailRv = null;
    target.mEditInput = null;
    target.mTvSend = null;
    target.mInputLayout = null;
  }
}
