/*
 * Fills the dialog's five @BindView fields from the inflated layout and clears them again. The
 * constructor looks up each id in the source view and casts it to the field's type, failing with
 * an exception when a view is missing or has the wrong class. unbind nulls the fields and the
 * stored target, so a second call throws.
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
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

public class NikoCrossRoomConnectingDialog_ViewBinding implements Unbinder {
    private NikoCrossRoomConnectingDialog target;

    @UiThread
    public NikoCrossRoomConnectingDialog_ViewBinding(NikoCrossRoomConnectingDialog target, View source) {
        this.target = target;

        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_title, "field 'mTitleTextView'", TextView.class);
        target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_avatar, "field 'mAvatarImageView'", NikoAvatarView.class);
        target.mNickNameTextView = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_nick_name, "field 'mNickNameTextView'", TextView.class);
        target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_dialog_negative, "field 'mNegativeButton'", TextView.class);
        target.mIvMedal = Utils.findRequiredViewAsType(source, R.id.iv_medal, "field 'mIvMedal'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NikoCrossRoomConnectingDialog target = this.target;
        // The target is nulled before the fields are cleared, so a repeated unbind is caught here
        // instead of silently running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTextView = null;
        target.mAvatarImageView = null;
        target.mNickNameTextView = null;
        target.mNegativeButton = null;
        target.mIvMedal = null;
    }
}
