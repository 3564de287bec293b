/*
 * A centered yellow text view that stays hidden until startRoundAnim shows "Round n". It then
 * grows the text from half size to full while fading it out over 1.2 seconds, and hides it when
 * the animation ends.
 */
package com.dallevex.niko.livingroom.game.zilch.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Announces a zilch round: "Round n" grows in and fades out.
 */
public class ZilchRoundAnimView extends AppCompatTextView {
    /**
     * Length of one announcement, in milliseconds.
     */
    private static final long DURATION = 1200;

    public ZilchRoundAnimView(Context context) {
        this(context, null);
    }

    public ZilchRoundAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.YELLOW);
        setTextSize(24);
        setVisibility(View.GONE);
    }

    public void startRoundAnim(int round) {
        // Cancelling first lets a new round restart from half scale and full opacity. A cancelled
        // animation does not run its end action, so the old one cannot hide the new text.
        animate().cancel();
        setText("Round " + round);
        setVisibility(View.VISIBLE);
        setAlpha(1f);
        setScaleX(0.5f);
        setScaleY(0.5f);
        // Scale and fade run together. The end action sets GONE once the text is fully
        // transparent, so the hidden view takes no layout space.
        animate().scaleX(1f).scaleY(1f).alpha(0f).setDuration(DURATION)
                .withEndAction(() -> setVisibility(View.GONE)).start();
    }
}
