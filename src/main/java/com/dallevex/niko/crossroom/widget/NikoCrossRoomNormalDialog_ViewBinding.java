/*
 * Binds the normal dialog's title, message, two buttons and icon image from the inflated layout
 * into the dialog's fields, and unbind sets all five back to null. The target reference is the
 * only state, and it guards against unbinding twice.
 */
package com.dallevex.niko.crossroom.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;

/** Binds the views of NikoCrossRoomNormalDialog (what ButterKnife would generate; annotation processing is off). */
public class NikoCrossRoomNormalDialog_ViewBinding implements Unbinder {
  /**
   * This holds the dialog until unbind; after that, null signals that the bindings are gone.
   */
  private NikoCrossRoomNormalDialog target;

  @UiThread
  public NikoCrossRoomNormalDialog_ViewBinding(NikoCrossRoomNormalDialog target, View source) {
    this.target = target;

    // The quoted text is used only in the exception message when the view is missing or of the
    // wrong type.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_tv_title, "field 'mTitleTextView'", TextView.class);
    target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_tv_message, "field 'mMessageTextView'", TextView.class);
    target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_btn_negative, "field 'mNegativeButton'", TextView.class);
    target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_btn_positive, "field 'mPositiveButton'", TextView.class);
    // The icon is the only view here bound as an ImageView, so the layout must keep that type for
    // this id.
    target.mIvIconBg = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_iv_icon, "field 'mIvIconBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoCrossRoomNormalDialog target = this.target;
    // An already-cleared binding throws IllegalStateException instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mMessageTextView = null;
    target.mNegativeButton = null;
    target.mPositiveButton = null;
    // Once this runs, the dialog may no longer touch any of these five views.
    target.mIvIconBg = null;
  }
}
