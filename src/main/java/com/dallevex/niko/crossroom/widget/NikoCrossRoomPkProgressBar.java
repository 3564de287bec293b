/*
 * Draws a progress bar that, every five seconds, sweeps two translucent white highlight strips
 * inward from both edges toward the current progress point over one second. onDraw runs a
 * three-branch cycle chosen by mStateTarget: a wait of TIME_INTERVAL, a setup step that fixes the
 * meeting point and starting rectangles, and an animation step that redraws every frame until both
 * strips collapse onto that point. Progress changes arriving after the setup step are held in
 * mProgressTarget and applied when the next cycle starts, so the meeting point stays put during a
 * sweep. Each applied change is reported to the listener on a later message-loop turn.
 */
package com.dallevex.niko.crossroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class NikoCrossRoomPkProgressBar extends ProgressBar {

    private Bitmap mBitmapRight;
    private Bitmap mBitmapLeft;
    private Paint mPaint;
    /**
     * Width in pixels of each highlight strip and of its cached bitmap.
     */
    private static final int LIGHT_WIDTH = 100;//高光宽度
    private Rect mRectLeft;//左边矩形区域
    private Rect mRectRight;//右边矩形区域
    /**
     * Fixed by calculate() for a whole sweep; both strips stop exactly here.
     */
    private int mCenterX;//时时pk值进度中心X坐标
    /**
     * Taken when each rectangle is created, so that a fraction of 1 lands that strip exactly on
     * mCenterX.
     */
    private float mAnimationDistanceLeft;//左边需要移动的位移
    private float mAnimationDistanceRight;//右边需要移动的位移

    /**
     * Milliseconds to wait, counted from the STATE_NONE branch, before a sweep begins.
     */
    private static final int TIME_INTERVAL = 5000;//时间间隔
    private final int mLightWidth = LIGHT_WIDTH;

    /**
     * Start of the current wait, compared against TIME_INTERVAL in the STATE_PRE_START branch.
     */
    private long mLastTime;
    /**
     * Start of the sweep; the animation fraction is measured from here.
     */
    private long mLastDrawTime;
    /**
     * Sweep length in milliseconds; the fraction reaches 1 after this long.
     */
    private static final int TIME_DURATION = 1000;//划过的时间
    private OnProgressListener mOnProgressListener;

    public NikoCrossRoomPkProgressBar(Context context) {
        this(context, null);
    }

    public NikoCrossRoomPkProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoCrossRoomPkProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * mStateTarget picks the branch onDraw runs next, while mState records the branch last run and
     * decides whether setProgress is deferred.
     */
    private enum State {
        STATE_NONE,//还未开始
        STATE_PRE_START,//等待时间间隔结束后计算高光位置
        STATE_START//高光开始移动，直到移动结束
    }

    private State mState = State.STATE_NONE;
    private State mStateTarget = State.STATE_NONE;
    /**
     * Deferred progress value, with -1 meaning nothing is pending.
     */
    private int mProgressTarget = -1;
    /**
     * Reads getProgress() when it runs, so the listener gets the value current at that moment.
     */
    private Runnable mCallBackRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOnProgressListener != null) {
                mOnProgressListener.onProgressListener(getProgress());
            }
        }
    };

    @Override
    public synchronized void setProgress(int progress) {
        // If this runs while the superclass constructor is still executing, field initializers
        // have not run and mState is null; that case is treated like STATE_NONE.
        if (mState != null && mState != State.STATE_NONE) {
            mProgressTarget = progress;
            return;
        }

        if (mOnProgressListener != null) {
            // Posted rather than called directly, so the listener runs after this call returns, on
            // the view's message queue.
            post(mCallBackRunnable);
        }
        super.setProgress(progress);
    }

    private void initPaint() {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
        }
    }

    private void initBitmap() {
        if (mBitmapLeft == null) {
            // Built once and cached; later draws reuse it.
            mBitmapLeft = Bitmap.createBitmap(LIGHT_WIDTH, getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmapLeft);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(new LinearGradient(0, 0, LIGHT_WIDTH, 0,
                    new int[]{0x00ffffff, 0x66ffffff},
                    null,
                    Shader.TileMode.CLAMP)); //渐变区域就是一个从透明到高光色的渐变
            // Trapezoid whose right edge slants from x 100 at the top to 85 at the bottom, so the
            // bright edge leads as this strip moves right.
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(0, getHeight());
            path.lineTo((float) LIGHT_WIDTH * 0.85f, getHeight());
            path.lineTo(LIGHT_WIDTH, 0);
            path.close();
            canvas.drawPath(path, paint);
        }

        if (mBitmapRight == null) {
            mBitmapRight = Bitmap.createBitmap(LIGHT_WIDTH, getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmapRight);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(new LinearGradient(0, 0, LIGHT_WIDTH, 0,
                    new int[]{0x66ffffff, 0x00ffffff},
                    null,
                    Shader.TileMode.CLAMP)); //渐变区域就是一个从高光色到透明的渐变
            // Mirror image: the left edge slants from 15 at the top to 0 at the bottom, and the
            // bright edge leads as this strip moves left.
            Path path = new Path();
            path.moveTo(LIGHT_WIDTH, 0);
            path.lineTo(LIGHT_WIDTH, getHeight());
            path.lineTo(0, getHeight());
            path.lineTo((float) LIGHT_WIDTH * 0.15f, 0);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    private void calculate() {
        int max = getMax();
        // A max of zero or less gives ratio 0 instead of dividing by zero; progress 30 of 100 on a
        // 1000-px bar gives mCenterX 300.
        float ratio = max > 0 ? (float) getProgress() / max : 0f;
        mCenterX = (int) (ratio * getWidth());

        // Rectangles are only built while null, which onDraw restores after each sweep, so start
        // positions and distances stay fixed during one sweep.
        if (mRectLeft == null) {
            mRectLeft = new Rect();
            mRectLeft.left = -LIGHT_WIDTH;
            mRectLeft.top = 0;
            mRectLeft.right = 0;
            mRectLeft.bottom = getHeight();
            mAnimationDistanceLeft = mCenterX - mRectLeft.left;
        }

        if (mRectRight == null) {
            mRectRight = new Rect();
            mRectRight.right = getWidth() + LIGHT_WIDTH;
            mRectRight.bottom = getHeight();
            mRectRight.left = getWidth();
            mRectRight.top = 0;
            mAnimationDistanceRight = mRectRight.right - mCenterX;
        }
    }

    private boolean updateRectLeft(float fraction) {//根据划过时间修改位置
        if (mRectLeft == null) {
            return true;
        }
        // With mCenterX 200, the distance is 300. At 0.5 the rect spans 50..150;
        // at 1 it collapses to 200..200.
        mRectLeft.left = (int) (-LIGHT_WIDTH + mAnimationDistanceLeft * fraction);
        mRectLeft.right = (int) (mAnimationDistanceLeft * fraction);

        // Clamping absorbs fractions above 1 from late frames and keeps the strip from passing the
        // progress point.
        if (mRectLeft.right > mCenterX) {
            mRectLeft.right = mCenterX;
        }
        if (mRectLeft.left > mCenterX) {
            mRectLeft.left = mCenterX;
        }

        // True once the strip has collapsed to zero width at mCenterX.
        return mRectLeft.right == mCenterX && mRectLeft.left == mCenterX;
    }

    private boolean updateRectRight(float fraction) {//根据划过时间修改位置
        if (mRectRight == null) {
            return true;
        }
        // On a 1000-px bar with mCenterX 200 the distance is 900; at 0.5 the rect spans 550..650,
        // and at 1 it computes 100..200, which the clamp turns into 200..200.
        mRectRight.right = (int) (getWidth() + LIGHT_WIDTH - mAnimationDistanceRight * fraction);
        mRectRight.left = (int) (getWidth() - mAnimationDistanceRight * fraction);

        if (mRectRight.right < mCenterX) {
            mRectRight.right = mCenterX;
        }
        if (mRectRight.left < mCenterX) {
            mRectRight.left = mCenterX;
        }

        return mRectRight.right == mCenterX && mRectRight.left == mCenterX;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mStateTarget) {
            case STATE_NONE:
                mState = State.STATE_NONE;
                mStateTarget = State.STATE_PRE_START;
                // mState was just set to STATE_NONE, so this call applies the value instead of
                // deferring it again.
                if (mProgressTarget != -1) {
                    setProgress(mProgressTarget);
                    mProgressTarget = -1;
                }
                // Wakes the view once the wait is over, even if nothing else triggers a redraw.
                postInvalidateDelayed(TIME_INTERVAL);
                mLastTime = System.currentTimeMillis();
                break;
            case STATE_PRE_START:
                // Early redraws just return; super.onDraw has already drawn the bar itself.
                if (System.currentTimeMillis() - mLastTime < TIME_INTERVAL) {
                    return;
                }
                mState = State.STATE_PRE_START;
                mStateTarget = State.STATE_START;
                calculate();
                mLastDrawTime = System.currentTimeMillis();
                // Starts the animation on the next frame, with mCenterX taken from the progress at
                // this moment.
                invalidate();
                break;
            case STATE_START:
                // 500 ms after the sweep starts gives 0.5; values above 1 are possible and handled
                // by the clamps.
                float fraction = (System.currentTimeMillis() - mLastDrawTime) / (float) TIME_DURATION;
                if (drawLight(canvas, fraction)) {//移动结束，恢复到未开始状态，继续检测下一次状态
                    mStateTarget = State.STATE_NONE;
                    // Cleared so calculate() rebuilds them from fresh progress on the next sweep.
                    mRectLeft = null;
                    mRectRight = null;
                }
                mState = State.STATE_START;
                // Keeps redrawing every frame, and after the last frame lets the STATE_NONE branch
                // start the next cycle.
                invalidate();
                break;
        }
    }

    /**
     * @param canvas  画布
     * @param percent 划过的时间所占比例
     * @return true 移动结束，或者未开始移动
     */
    private boolean drawLight(Canvas canvas, float percent) {//绘制方法
        boolean left = updateRectLeft(percent);
        boolean right = updateRectRight(percent);
        // Built during drawing rather than in the constructor because the bitmaps need
        // getHeight(), which is zero before layout.
        initBitmap();
        if (mBitmapRight != null && mRectRight != null && mPaint != null) {
            // A null source rect scales the whole bitmap into the destination, so the strip
            // squeezes as its rect narrows near the progress point.
            canvas.drawBitmap(mBitmapRight, null, mRectRight, mPaint);
        }
        if (mBitmapLeft != null && mRectLeft != null && mPaint != null) {
            canvas.drawBitmap(mBitmapLeft, null, mRectLeft, mPaint);
        }
        return left && right;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        mOnProgressListener = onProgressListener;
    }

    public interface OnProgressListener {
        void onProgressListener(int progress);
    }

}
