/*
 * Draws a small red circle just past the end of the text while a flag is set; setHasNotification
 * stores the flag and asks for a redraw, and onDraw paints the dot after the normal text drawing.
 */
package com.dallevex.niko.usersystem.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with a red dot after it while there is something new behind it.
 */
public class NotificationTextView extends AppCompatTextView {
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mHasNotification;

    public NotificationTextView(Context context) {
        this(context, null);
    }

    public NotificationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(Color.RED);
    }

    public void setHasNotification(boolean hasNotification) {
        // Redraws only when the flag actually changes.
        if (mHasNotification != hasNotification) {
            mHasNotification = hasNotification;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHasNotification) {
            float radius = getResources().getDisplayMetrics().density * 3;
            // The dot's center sits two radii past the measured text from the left padding, capped
            // at the view width minus one radius: at density 2 the radius is 6 px, so text 100 px
            // wide with 10 px padding puts it at x 122 unless the view is narrower than 128 px.
            float textEnd = Math.min(getWidth() - radius, getPaddingLeft() + getPaint().measureText(String.valueOf(getText())) + radius * 2);
            canvas.drawCircle(textEnd, getPaddingTop() + radius, radius, mDotPaint);
        }
    }
}
