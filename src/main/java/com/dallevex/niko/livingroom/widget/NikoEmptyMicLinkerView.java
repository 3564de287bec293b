/*
 * Draws a free link-mic slot in code: a "+" text that fills the frame and a small "x" in the
 * top-right corner. A tap on the "+" calls onRequestUpMic and a tap on the "x" calls onCloseClick,
 * both on the one listener.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A free link-mic slot on the player: tapping it asks to link, its corner closes it.
 */
public class NikoEmptyMicLinkerView extends FrameLayout {

    public interface OnViewClickListener {
        void onCloseClick();

        void onRequestUpMic();
    }

    private OnViewClickListener mListener;

    public NikoEmptyMicLinkerView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#66000000"));
        TextView join = new TextView(context);
        join.setText("+");
        join.setTextSize(28);
        join.setTextColor(Color.WHITE);
        join.setGravity(Gravity.CENTER);
        // The "+" text fills the frame, so a tap anywhere outside the "x" counts as a join
        // request.
        addView(join, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("x");
        close.setTextColor(Color.WHITE);
        close.setPadding(12, 4, 12, 4);
        // Added after the "+" text, so the "x" is drawn above it and gets taps in its corner
        // first.
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Both handlers read mListener at tap time; with no listener set, taps do nothing.
        join.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRequestUpMic();
            }
        });
        close.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCloseClick();
            }
        });
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mListener = listener;
    }
}
