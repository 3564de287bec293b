// What ButterKnife's processor makes for NikoHomeVoiceRoomListItemDelegate.MyViewHolder: binds its views.
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import com.dallevex.niko.dynamic.view.custom_ui.NikoVoiceRoomListWidget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Sets the holder's single mView field to the NikoVoiceRoomListWidget found under R.id.list_view,
 * and nulls it in unbind.
 */
public class NikoHomeVoiceRoomListItemDelegate$MyViewHolder_ViewBinding implements Unbinder {
  private NikoHomeVoiceRoomListItemDelegate.MyViewHolder target;

  @UiThread
  public NikoHomeVoiceRoomListItemDelegate$MyViewHolder_ViewBinding(NikoHomeVoiceRoomListItemDelegate.MyViewHolder target, View source) {

    this.target = target;

    // Throws IllegalStateException when list_view is absent from source or is some other view
    // class.
    target.mView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mView'", NikoVoiceRoomListWidget.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoHomeVoiceRoomListItemDelegate.MyViewHolder target = this.target;
    // Enforces single use: unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mView = null;
  }
}
