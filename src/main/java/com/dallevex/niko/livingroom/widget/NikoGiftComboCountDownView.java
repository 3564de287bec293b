/*
 * Draws a shrinking arc around a button while a combo timer runs and reports when the timer ends.
 * startCountDown resets the combo count and starts the timer, and each combo call adds one tap,
 * restarts the timer and reports the new count. A Runnable posted every 16 ms redraws the arc
 * until the set time has passed, then stops and calls countDownFinished once. Detaching from the
 * window stops the timer without calling the listener.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring round the combo button that empties over the combo time; each combo fills it again,
 * and the listener is told when it ran out.
 */
public class NikoGiftComboCountDownView extends View {

    public interface OnCountDownFinishListener {
        void countDownFinished();

        /**
         * One more tap of the combo; num counts the taps since the countdown started.
         */
        void onCombo(int num);
    }

    /**
     * About 16 ms between redraws, close to one frame at 60 frames per second.
     */
    private static final long FRAME = 16;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private OnCountDownFinishListener mListener;
    /**
     * Default time in milliseconds; setCountdownTime replaces it for the next redraw and tick.
     */
    private long mCountdownTime = 3000;
    private long mStartTime;
    private boolean mRunning;
    private int mComboNum;

    /**
     * Keeps running only while mRunning is set; it either reposts itself or ends the countdown, so
     * only one chain runs at a time.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            // With the default 3000 ms, a tick 3000 ms or more after mStartTime clears mRunning,
            // draws an empty ring and calls countDownFinished.
            if (SystemClock.uptimeMillis() - mStartTime >= mCountdownTime) {
                mRunning = false;
                invalidate();
                if (mListener != null) {
                    mListener.countDownFinished();
                }
                return;
            }
            invalidate();
            postDelayed(this, FRAME);
        }
    };

    public NikoGiftComboCountDownView(Context context) {
        this(context, null);
    }

    public NikoGiftComboCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mPaint.setColor(Color.parseColor("#FFB300"));
    }

    public void setCountDownListener(OnCountDownFinishListener listener) {
        mListener = listener;
    }

    /**
     * Milliseconds a combo may follow the last gift.
     */
    public void setCountdownTime(long countdownTime) {
        mCountdownTime = countdownTime;
    }

    public void startCountDown() {
        // A fresh countdown counts combos from zero, so the first combo afterwards reports 1.
        mComboNum = 0;
        restart();
    }

    private void restart() {
        mStartTime = SystemClock.uptimeMillis();
        mRunning = true;
        // Removing the pending tick before posting keeps just one tick chain, so repeated restarts
        // do not speed up the redraws.
        removeCallbacks(mTick);
        post(mTick);
    }

    /**
     * Another gift of the combo: the time starts over.
     */
    public void combo() {
        // The count goes up before the restart and the callback, so onCombo gets the new total.
        mComboNum++;
        restart();
        if (mListener != null) {
            mListener.onCombo(mComboNum);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer without calling countDownFinished, so a detached view never reports an
        // end.
        mRunning = false;
        removeCallbacks(mTick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no countdown running, nothing is drawn and the ring disappears.
        if (!mRunning) {
            return;
        }
        // Fraction of time left, clamped so it never goes below zero: 750 ms into 3000 ms gives
        // 0.75, a 270 degree sweep.
        float left = 1f - Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) mCountdownTime);
        // Insets by 3 px, half the 6 px stroke, so the stroke is not cut off at the view's edges.
        mOval.set(3, 3, getWidth() - 3, getHeight() - 3);
        // Starts at -90 degrees, the top of the ring, and sweeps clockwise over the time left.
        canvas.drawArc(mOval, -90, 360 * left, false, mPaint);
    }
}
