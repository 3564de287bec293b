// What ButterKnife's processor makes for NikoFiveStarDialogActivity: binds the finger, the rating root, the stars, the cancel button and the hint.
package com.dallevex.niko.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * The constructor looks up each view in source by id, checks its type and stores it on the
 * activity's fields; unbind then clears those fields.
 */
public class NikoFiveStarDialogActivity_ViewBinding implements Unbinder {
  private NikoFiveStarDialogActivity target;

  @UiThread
  public NikoFiveStarDialogActivity_ViewBinding(NikoFiveStarDialogActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from source or the
    // view is of another type, so the layout must hold all five ids.
    target.mIvFinger = Utils.findRequiredViewAsType(source, R.id.niko_dialog_finger_im_view, "field 'mIvFinger'", ImageView.class);
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", ViewGroup.class);
    // The view with this id must be a StarRatingBar or a subclass of it.
    target.mRbStar = Utils.findRequiredViewAsType(source, R.id.niko_dialog_comment_star, "field 'mRbStar'", StarRatingBar.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.niko_dialog_comment_iv_cancel, "field 'mTvCancel'", ImageView.class);
    target.mTvHints = Utils.findRequiredViewAsType(source, R.id.niko_dialog_comment_hint, "field 'mTvHints'", TextView.class);
  }

  @Override
  public void unbind() {
    NikoFiveStarDialogActivity target = this.target;
    // A second unbind throws instead of passing silently, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means the binder no longer holds the activity once unbind has run.
    this.target = null;

    target.mIvFinger = null;
    target.mLayoutRoot = null;
    target.mRbStar = null;
    target.mTvCancel = null;
    target.mTvHints = null;
  }
}
