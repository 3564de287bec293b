/*
 * Binds the comment detail screen's list, input box, send button, input row and content root, and
 * releases all five on unbind.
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
 * ButterKnife binding of NikoCommentDetailActivity: looks up its views.
 */
public class NikoCommentDetailActivity_ViewBinding implements Unbinder {
  private NikoCommentDetailActivity target;

  @UiThread
  public NikoCommentDetailActivity_ViewBinding(NikoCommentDetailActivity target) {
    // The decor view covers the whole window, so this form needs the content view set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoCommentDetailActivity_ViewBinding(final NikoCommentDetailActivity target, View source) {
    this.target = target;

    // Each typed lookup throws IllegalStateException naming the field when its id is missing or
    // the view is of another class. mContentView, on the last line, is checked only for presence.
    target.mCommentDetailRv = Utils.findRequiredViewAsType(source, R.id.comment_detail_list, "field 'mCommentDetailRv'", SnapPlayRecyclerView.class);
    target.mEditInput = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'mEditInput'", EditText.class);
    target.mTvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'mTvSend'", TextView.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layer, "field 'mInputLayout'", LinearLayout.class);
    target.mContentView = Utils.findRequiredView(source, R.id.content, "field 'mContentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoCommentDetailActivity target = this.target;
    // Nulling target first makes a repeat unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentDetailRv = null;
    target.mEditInput = null;
    target.mTvSend = null;
    target.mInputLayout = null;
    target.mContentView = null;
  }
}
