/*
 * Draws a pulsing ripple effect. A circular inner border fades in, then rings spread outward from
 * it to the view's edge, fading as they travel; on stop the rings drain outward and the border
 * fades out. startRipple and stopRipple only set the requested action and the stage. The animation
 * itself advances inside onDraw, which redraws through the handler every 32 ms until the stage is
 * back at AnimInit with a stop requested, and then hides the view. InnerBorder, Ripple and
 * ValueEvaluator read the clock on each frame, and their end callbacks move the stage forward; a
 * started ripple stops itself after mAnimDuration ms.
 */
package com.dallevex.niko.livingroom.widget.roomseat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 水波纹特效
 */
public class RippleView extends View {

    /**
     * Stages run AnimInit, AnimStart (border fading in), AnimEmit (rings spreading), AnimStopEmit
     * (rings draining), AnimEnd (border fading out), then AnimInit again; a stop during AnimStart
     * goes from AnimStart straight to AnimEnd.
     */
    final static int AnimInit = 0;
    final static int AnimStart = 1;
    final static int AnimEmit = 2;
    final static int AnimStopEmit = 3;
    final static int AnimEnd = 4;

    @IntDef({AnimInit, AnimStart, AnimEmit, AnimStopEmit, AnimEnd})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimStage {

    }

    /**
     * The requested action is kept apart from the stage because a stop asked for during the border
     * fade-in only takes effect when that fade ends.
     */
    final static int ViewStartAnim = 0;
    final static int ViewStopAnim = 1;

    @IntDef({ViewStartAnim, ViewStopAnim})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewAction {

    }

    static int DEFALUT_BORDER_STROKE_WIDTH = 2;

    static int DEFALUT_BORDER_ANIM_DURATION = 100;

    static int DEFALUT_ANIM_DURATION = 1800;

    static int DEFALUT_EMIT_GAP = 300;

    static int DEFALUT_RIPPLE_COLOR = Color.BLUE;

    static int DEFALUT_RIPPLE_SPLACE = 10;

    static int DEFALUT_RIPPLE_WIDTH = 2;

    static int ALPHA_OPAQUE = 255;
    static int ALPHA_TRANSPARENT = 0;

    /**
     * 内部边框宽度
     */
    int mInnerBorderWidth;

    /**
     * 内部边框动画（出现/消失）时长
     */
    int mInnerBorderAnimTime;

    /**
     * 动画总时长
     */
    int mAnimDuration;

    /**
     * 内部圆形区域的半径
     */
    int mInnerCircleRadius;

    /**
     * 动画阶段
     */
    @AnimStage
    int mAnimStage = AnimInit;
    /**
     * stopRipple sets ViewStopAnim at once, while mAnimStage catches up over later frames.
     */
    @ViewAction
    int mViewAction = ViewStopAnim;


    int mRippleColor;
    int mRippleWidth;
    int mRippleSpace;
    int mEmitGap;

    Paint mBorderPaint;
    Paint mRipplePaint;

    /**
     * Created on the constructing thread's looper; both runnables below run there.
     */
    Handler mHandler = new Handler();

    /**
     * Recomputed in onLayout; every circle is centred here.
     */
    int centerX;
    int centerY;

    int mMaxRadius;

    /**
     * Both are null when idle; drawInnerBorder and drawRipple skip a null object.
     */
    InnerBorder mInnerBorder;
    Ripple mRipple;

    //用于实现淡入淡出
    ValueEvaluator mAlphaEvaluator;

    /**
     * Delay between self-posted redraws, about 30 frames per second.
     */
    static int INVALIDATE_GAP = 32;

    Runnable mInvalidateRunnable;

    /**
     * Posted for mAnimDuration ms by startRipple, so a running effect stops itself.
     */
    Runnable mStopRunnable;

    public RippleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        captureAttrs(context, attrs, defStyleAttr);
        initData();
    }

    private void captureAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Each value falls back to a default constant when its attribute is absent, and the inner
        // radius falls back to 0; the TypedArray must be recycled after reading.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RippleView, defStyleAttr, 0);
        mInnerBorderWidth = ta.getDimensionPixelSize(2, DEFALUT_BORDER_STROKE_WIDTH);
        mInnerBorderAnimTime = ta.getInteger(1, DEFALUT_BORDER_ANIM_DURATION);
        mInnerCircleRadius = ta.getDimensionPixelSize(4, 0);
        mRippleColor = ta.getColor(5, DEFALUT_RIPPLE_COLOR);
        mRippleWidth = ta.getDimensionPixelSize(7, DEFALUT_RIPPLE_WIDTH);
        mRippleSpace = ta.getDimensionPixelSize(6, DEFALUT_RIPPLE_SPLACE);
        mEmitGap = ta.getInteger(3, DEFALUT_EMIT_GAP);
        mAnimDuration = ta.getInteger(0, DEFALUT_ANIM_DURATION);
        ta.recycle();
    }

    /**
     * Both paints share the ripple colour; their alpha is rewritten before every draw, so only the
     * colour set here lasts.
     */
    private void initData() {
        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(mInnerBorderWidth);
        borderPaint.setColor(mRippleColor);
        mBorderPaint = borderPaint;

        Paint ripplePaint = new Paint();
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setAntiAlias(true);
        ripplePaint.setStrokeWidth(mRippleWidth);
        ripplePaint.setColor(mRippleColor);
        mRipplePaint = ripplePaint;

        mInvalidateRunnable = () -> invalidate();

        mStopRunnable = () -> stopRipple();
    }

    /**
     * A second start while running only cancels and re-posts mStopRunnable, which extends the run
     * by mAnimDuration from now without restarting the animation.
     */
    public void startRipple() {
        if (mViewAction == ViewStartAnim) {
            mHandler.removeCallbacks(mStopRunnable);
            mHandler.postDelayed(mStopRunnable, mAnimDuration);
            return;
        }
        setVisibility(VISIBLE);
        mHandler.postDelayed(mStopRunnable, mAnimDuration);
        mViewAction = ViewStartAnim;
        mAnimStage = AnimStart;
        // The stroke is centred on the radius, so adding half the stroke width puts its inner edge
        // on mInnerCircleRadius; for example, radius 40 and width 4 draw at 42, covering 40 to 44.
        mInnerBorder = new InnerBorder(mInnerCircleRadius + mInnerBorderWidth / 2);
        mRipple = null;
        // Fade-in from transparent to opaque; invalidate() then starts onDraw's redraw loop.
        mAlphaEvaluator = new ValueEvaluator(ALPHA_TRANSPARENT, ALPHA_OPAQUE, mInnerBorderAnimTime);
        invalidate();
    }

    /**
     * Resets every state field at once and hides the view with no fade; returns early when already
     * idle.
     */
    public void stopRippleImmediately() {
        if (mViewAction == ViewStopAnim && mAnimStage == AnimInit) {
            return;
        }
        mHandler.removeCallbacks(mStopRunnable);
        mViewAction = ViewStopAnim;
        mAnimStage = AnimInit;
        mInnerBorder = null;
        mRipple = null;
        mAlphaEvaluator = null;
        setVisibility(INVISIBLE);
    }

    /**
     * During AnimStart this only records the request, and onInnerBorderEnd later sees ViewStopAnim
     * and goes to AnimEnd. During AnimEmit the ripple is told to drain. Other stages are already
     * on their way out.
     */
    public void stopRipple() {
        if (mViewAction == ViewStopAnim) {
            return;
        }
        mHandler.removeCallbacks(mStopRunnable);
        mViewAction = ViewStopAnim;
        if (mAnimStage == AnimStart) {
            return;
        }
        if (mAnimStage == AnimEmit) {
            if (mRipple != null) {
                mRipple.stop();
            }
            mAnimStage = AnimStopEmit;
        }
    }

    /**
     * setColor also resets the paint alpha, but each frame sets the alpha again before drawing.
     */
    public void setRippleColor(@ColorInt int rippleColor) {
        mRippleColor = rippleColor;
        mBorderPaint.setColor(mRippleColor);
        mRipplePaint.setColor(mRippleColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // For example, a 200×120 view gives centre (100, 60) and mMaxRadius 100, so rings run past
        // the top and bottom edges.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        mMaxRadius = Math.max(centerX, centerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawInnerBorder(canvas);
        drawRipple(canvas);
        // Once the stage is back at AnimInit with a stop requested, the redraw loop ends and the
        // view hides; otherwise another frame is posted 32 ms later.
        if (mAnimStage == AnimInit && mViewAction == ViewStopAnim) {
            mHandler.removeCallbacks(mInvalidateRunnable);
            setVisibility(INVISIBLE);
        } else {
            mHandler.postDelayed(mInvalidateRunnable, INVALIDATE_GAP);
        }
    }

    /**
     * 绘制内边框
     */
    private void drawInnerBorder(Canvas canvas) {
        if (mInnerBorder == null) {
            return;
        }
        mInnerBorder.draw(canvas);
    }

    private void drawRipple(Canvas canvas) {
        if (mRipple == null) {
            return;
        }
        mRipple.draw(canvas);
    }

    /**
     * Called by InnerBorder.draw when a fade finishes, and the stage tells which fade it was.
     * After the fade-in it starts emitting, or goes to the fade-out if a stop came meanwhile.
     * After the fade-out it returns to AnimInit and drops the border.
     */
    private void onInnerBorderEnd() {
        switch (mAnimStage) {
            case AnimStart:
                if (mViewAction == ViewStartAnim) {
                    mAnimStage = AnimEmit;
                    mAlphaEvaluator = null;
                    // Rings start at the border's outer edge and travel out to mMaxRadius.
                    mRipple = new Ripple(mInnerCircleRadius + mInnerBorderWidth, mMaxRadius);
                    mRipple.start();
                } else {
                    onRippleEnd();
                }
                break;
            case AnimEnd:
                mAnimStage = AnimInit;
                mInnerBorder = null;
                break;
        }
    }

    /**
     * Reached when the ripple has fully drained, or when emitting is skipped. The fade-out it
     * starts ends in onInnerBorderEnd's AnimEnd case.
     */
    private void onRippleEnd() {
        mAnimStage = AnimEnd;
        mRipple = null;
        mAlphaEvaluator = new ValueEvaluator(ALPHA_OPAQUE, ALPHA_TRANSPARENT, mInnerBorderAnimTime);
    }

    private class InnerBorder {

        int mRadius;

        InnerBorder(int radius) {
            mRadius = radius;
        }

        /**
         * With no evaluator the border is drawn fully opaque, as during AnimEmit and AnimStopEmit.
         */
        void draw(Canvas canvas) {
            int alpha = ALPHA_OPAQUE;
            if (mAlphaEvaluator != null) {
                long time = System.currentTimeMillis();
                alpha = mAlphaEvaluator.getValue(time);
                // The final frame still draws with the end value before the stage moves on.
                if (mAlphaEvaluator.isEnd(time)) {
                    mAlphaEvaluator = null;
                    onInnerBorderEnd();
                }
            }
            mBorderPaint.setAlpha(alpha);
            canvas.drawCircle(centerX, centerY, mRadius, mBorderPaint);
        }
    }

    /**
     * Rings are not stored. Each frame derives their positions from elapsed time: a new ring
     * appears every mEmitGap ms, and all rings move outward mRippleSpace px per mEmitGap ms.
     */
    private class Ripple {

        float mStartRadius;
        float mDtRadius;

        // 0：发射中，1：已停止发射
        int mStatus;

        long mStartTime;
        long mEndTime;

        Ripple(float startRadius, float endRadius) {
            this.mStartRadius = startRadius;
            this.mDtRadius = endRadius - startRadius;
        }

        public void start() {
            mStatus = 0;
            mStartTime = System.currentTimeMillis();
        }

        public void stop() {
            mStatus = 1;
            mEndTime = System.currentTimeMillis();
        }

        boolean isStart() {
            return mStartTime > 0;
        }

        void draw(Canvas canvas) {
            if (!isStart()) {
                return;
            }

            long curTime = System.currentTimeMillis();
            // For example, with gap 300, space 10 and 750 ms elapsed: curGap is 150,
            // rippleEmitCount is ceil(2.5) = 3 and detalPos is 5, so rings sit 5, 15 and 25 px
            // beyond mStartRadius.
            int curGap = (int) ((curTime - mStartTime) % mEmitGap);

            int rippleEmitCount = (int) Math.ceil(((float) (curTime - mStartTime) / mEmitGap));
            if (mStatus == 0) {
                //如果没有结束呢
                //绘制rippleEmitCount个波纹
                float detalPos = curGap / (float) mEmitGap * mRippleSpace;
                for (int i = 0; i < rippleEmitCount; ++i) {
                    float roundDistance = getRoundDistance(i, detalPos);
                    // Distances grow with i, so the first ring past mDtRadius ends the loop.
                    if (roundDistance <= mDtRadius) {
                        drawSingleRipple(canvas, roundDistance / mDtRadius, mStartRadius + roundDistance + mRippleWidth / 2);
                    } else {
                        break;
                    }
                }
            } else {
                //已经结束，只需要绘制扩散完成的剩下的波纹
                int emitCount = (int) Math.min(mDtRadius / mRippleSpace, rippleEmitCount);
                // Grows at the ring speed since stop. Rings closer than this offset are no longer
                // drawn, so a cleared gap spreads outward; for example, 600 ms after stop with
                // space 10 and gap 300 it is 20 px.
                float stopAnimOffset = (curTime - mEndTime) * mRippleSpace / mEmitGap;
                // Once the cleared gap covers the whole span, every ring is gone and the border
                // fade-out begins.
                if (stopAnimOffset >= mDtRadius) {
                    onRippleEnd();
                } else {
                    float detalPos = curGap / (float) mEmitGap * mRippleSpace;
                    // Walks from the outermost ring inward and stops at the first ring inside the
                    // cleared gap.
                    for (int i = emitCount - 1; i >= -1; i--) {
                        float roundDistance = getRoundDistance(i, detalPos);
                        if (roundDistance >= stopAnimOffset) {
                            drawSingleRipple(canvas, roundDistance / mDtRadius, mStartRadius + roundDistance + mRippleWidth / 2);
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        float getRoundDistance(int cycleIndex, float detailPos) {
            return cycleIndex * mRippleSpace + detailPos;
        }

        /**
         * The second argument is the fraction of the span travelled, from 0 at the start to 1 at
         * mMaxRadius, and it sets alpha; the third is the circle's radius. For example, fraction
         * 0.25 gives alpha 191.
         */
        void drawSingleRipple(Canvas canvas, float radius, float stroke) {
            //根据半径计算alpha
            float radiusRate = radius;
            int alpha = (int) (ALPHA_OPAQUE * (1f - radiusRate));
            mRipplePaint.setAlpha(alpha);
            //绘制园
            canvas.drawCircle(centerX, centerY, stroke, mRipplePaint);
        }
    }

    /**
     * 渲染时计算每帧的值（淡入淡出）
     */
    private static class ValueEvaluator {

        long mStartTime;
        long mDuration;
        int mStartValue;
        int mEndValue;

        ValueEvaluator(int startValue, int endValue, long duration) {
            this.mStartValue = startValue;
            this.mEndValue = endValue;
            this.mDuration = duration;
            this.mStartTime = System.currentTimeMillis();
        }

        /**
         * True only once strictly more than mDuration ms have passed since construction.
         */
        boolean isEnd(long timeStamp) {
            return (timeStamp - mDuration) > mStartTime;
        }

        int getValue(long timeStamp) {
            if ((timeStamp - mStartTime) > mDuration) {
                return mEndValue;
            }
            // Linear interpolation; for example, 0 to 255 over 100 ms gives 40·255/100 = 102 at 40
            // ms elapsed. After the duration it returns mEndValue.
            return (int) ((timeStamp - mStartTime) * 1f * (mEndValue - mStartValue) / mDuration) + mStartValue;
        }
    }
}
