/*
 * Draws in code an "IM" text that fills the frame and a small red badge in its top-right corner
 * with the unread count. setImMsgCount formats the count and hides the badge when there is nothing
 * unread.
 */
package com.dallevex.niko.livingroom.widget.content;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The room's private-message button, with the number of unread messages.
 */
public class LivingRoomImButtonView extends FrameLayout {
    private final TextView mTvCount;

    public LivingRoomImButtonView(Context context) {
        this(context, null);
    }

    public LivingRoomImButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView icon = new TextView(context);
        icon.setText("IM");
        icon.setTextColor(Color.WHITE);
        icon.setGravity(Gravity.CENTER);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTvCount = new TextView(context);
        mTvCount.setTextColor(Color.WHITE);
        mTvCount.setBackgroundColor(Color.parseColor("#FF5364"));
        mTvCount.setTextSize(9);
        // Added after the icon, so the badge is drawn on top of it in the corner.
        addView(mTvCount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setImMsgCount(0);
    }

    public void setImMsgCount(int count) {
        // Caps the text at "99+": 42 shows "42", 150 shows "99+", and 0 or a negative count gives
        // empty text.
        mTvCount.setText(count > 0 ? (count > 99 ? "99+" : String.valueOf(count)) : "");
        // The badge is GONE, not just empty, when the count is 0 or below.
        mTvCount.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /**
     * The unread count shown, empty when there is none.
     */
    public String getImMsgCountText() {
        // Returns the shown text, so any count above 99 reads back as "99+".
        return mTvCount.getText().toString();
    }
}
