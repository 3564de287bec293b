/*
 * Binds ReplyView's seven view fields to the views of a layout in the constructor and clears them
 * in unbind, which may run only once.
 */
package com.dallevex.niko.dynamic.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;

/**
 * ButterKnife binding of ReplyView: looks up its views.
 */
public class ReplyView_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, whose null check relies on it to spot a repeated call.
   */
  private ReplyView target;

  @UiThread
  public ReplyView_ViewBinding(final ReplyView target, View source) {
    this.target = target;

    // Each view is found by id under source and cast to its class. A missing or wrongly typed view
    // throws, with the field name in the message.
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameTv'", TextView.class);
    target.userAgeSexTv = Utils.findRequiredViewAsType(source, R.id.user_age_sex, "field 'userAgeSexTv'", TextView.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    target.moreIv = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'moreIv'", ImageView.class);
    target.replyTimeTv = Utils.findRequiredViewAsType(source, R.id.reply_time, "field 'replyTimeTv'", TextView.class);
    target.replyInfoTv = Utils.findRequiredViewAsType(source, R.id.reply_info, "field 'replyInfoTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyView target = this.target;
    // A repeated unbind throws rather than being ignored, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the ReplyView keeps no reference to the views it showed.
    target.contentTv = null;
    target.userNameTv = null;
    target.userAgeSexTv = null;
    target.userAvatar = null;
    target.moreIv = null;
    target.replyTimeTv = null;
    target.replyInfoTv = null;
  }
}
