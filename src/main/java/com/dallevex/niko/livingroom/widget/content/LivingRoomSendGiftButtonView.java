/*
 * Shows one gift icon that fills the frame; the view sets no click handling itself, so taps depend
 * on a listener set by its owner.
 */
package com.dallevex.niko.livingroom.widget.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.dallevex.niko.R;

/**
 * The room's gift button; a tap opens the gift dialog.
 */
public class LivingRoomSendGiftButtonView extends FrameLayout {
    public LivingRoomSendGiftButtonView(Context context) {
        this(context, null);
    }

    public LivingRoomSendGiftButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppCompatImageView icon = new AppCompatImageView(context);
        // The icon comes from the gift dialog's drawables and is scaled to the frame.
        icon.setImageResource(R.drawable.niko_gift_dialog_icon_tool_medal);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
