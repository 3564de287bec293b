/*
 * A grey, centred text for the end of the viewer list, showing how many guests there are.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The viewer list's last line: how many guests (viewers not logged in) watch too.
 */
public class NikoLivingRoomViewerListFooterView extends AppCompatTextView {

    public NikoLivingRoomViewerListFooterView(Context context) {
        this(context, null);
    }

    public NikoLivingRoomViewerListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setTextColor(Color.GRAY);
    }

    public void bindData(long guestNum) {
        // Only a positive count shows: 5 gives "+ 5 guests", while 0 or a negative count shows
        // empty text.
        setText(guestNum > 0 ? "+ " + guestNum + " guests" : "");
    }
}
