/*
 * Draws a yellow pill labelled "+ follow" that plays a one-shot animation when startAnim is
 * called. A ValueAnimator shrinks mChange, the distance between the two end-cap circles, until the
 * pill becomes a circle. Its end listener then switches mType to STEP_CHECK. From there onDraw
 * grows a white check mark a few pixels per frame by re-invalidating itself every 6 ms. When the
 * check is done it posts a 90-degree Y rotation, calls the listener and hides the view. mType,
 * mIsRun and the line coordinates are shared between onDraw and the animator callbacks.
 */
package com.dallevex.niko.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.res.ResourcesCompat;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;

import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowAnimButton extends View {
    /**
     * Holds started animators so clear and clearAnimator can cancel them; animators() creates it
     * lazily.
     */
    private List<Animator> mAnimatorList;

    public static final int STEP_NORMAL = 0;
    public static final int STEP_TEXT_SHRINK = 1;//文字缩小动画
    public static final int STEP_CHECK = 2;   //对勾动画

    private float mRadius;
    private Paint mPaintBg;//背景的画笔
    private Paint mPaintText;//字体画笔
    private Paint mPaintLine;
    private int mWidth;//view的宽
    private int mHeight;//view的高
    private String text;
    /**
     * mChangeValue is the full pill length (width minus diameter), and mChange animates from it
     * down to 0.
     */
    private int mChange;//缩放的距离
    private int mChangeValue;//修改的值
    private int mType = STEP_NORMAL;
    /**
     * Set by startAnim and the animator's start callback, and reset when the animator is
     * cancelled.
     */
    private boolean mIsRun = false;

    //对勾两条线段的端点坐标, 相对于对勾的起点
    private int line1X = 0, line1Y = 0, line2X = 0, line2Y = 0;
    /**
     * Both coordinates move by the same step, so each check-mark line runs at 45 degrees.
     */
    int step = 2;//对勾每帧增长的步长
    private int lineThick = 4;
    /**
     * secLineInited makes the second line start from the first line's end only once. flipPosted
     * keeps the delayed rotation from being posted on every later frame.
     */
    boolean secLineInited = false;
    boolean flipPosted = false;

    public FollowAnimButton(Context context) {
        this(context, null);
    }

    public FollowAnimButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowAnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's specs; the size is fixed in init from the text width and a 25dp
        // height.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mType) {
            case STEP_NORMAL:
            case STEP_TEXT_SHRINK:
                //画圆
                int x = (int) (mWidth - mRadius);
                int y = (int) (mHeight - mRadius);
                canvas.drawCircle(x, y, mRadius, mPaintBg);
                canvas.drawRect(x - mChange, y - mRadius, x, y + mRadius, mPaintBg);
                canvas.drawCircle(x - mChange, y, mRadius, mPaintBg);

                //画文字
                if (mType == STEP_NORMAL) {
                    // Text is drawn at half the paint size and the size is restored afterwards.
                    // mWidth was measured at the full size in init.
                    mPaintText.setTextSize(mPaintText.getTextSize() / 2);
                    canvas.drawText(text, mWidth / 2, (mHeight / 2 + getTextHeight(text, mPaintText) / 2f), mPaintText);
                    mPaintText.setTextSize(mPaintText.getTextSize() * 2);
                }
                break;

            case STEP_CHECK:
                canvas.save();
                //画圆
                int mx = (int) (mWidth - mRadius);
                int my = (int) (mHeight - mRadius);
                canvas.drawCircle(mx, my, mRadius, mPaintBg);
                //画对勾

                if (line1X < mRadius / 3) {
                    line1X += step;
                    line1Y += step;
                }

                // The check starts half a radius left of the circle centre.
                int baseX = (int) (mx - mRadius / 2);// 两条线的x轴基准点
                //先画第一条线
                canvas.drawLine(baseX, my, baseX + line1X, my + line1Y, mPaintLine);

                //第一条线画完后, 再画第二条线
                if (line1X >= mRadius / 3) {
                    if (!secLineInited) {
                        line2X = line1X;
                        line2Y = line1Y;
                        secLineInited = true;
                    }
                    line2X += step;
                    line2Y -= step;
                    canvas.drawLine(baseX + line1X - lineThick / 2, my + line1Y, baseX + line2X, my + line2Y, mPaintLine);
                }

                // Ends once the second line passes one radius. Example: with radius 25, line2X
                // climbs from 10 in steps of 2 and stops at 26. Until then the 6 ms re-invalidate
                // drives the next frame.
                if (line2X > mRadius) {
                    if (flipPosted) {
                        break;
                    }
                    flipPosted = true;
                    // Pivot at the circle centre, so the flip turns around the check mark.
                    setPivotX(mx);
                    setPivotY(my);

                    //对勾画完后延迟翻转
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            applyRotation();
                        }
                    }, 300);
                } else {
                    postInvalidateDelayed(6);
                }
                break;

            default:
                break;
        }

    }

    public void startAnim() {
        //  防止重复开动画
        if (mType == STEP_NORMAL && !mIsRun) {
            mType = STEP_TEXT_SHRINK;
            mIsRun = true;
            runAnim();
        }
    }

    private void applyRotation() {
        // Ending at 90 degrees leaves the view edge-on and invisible, right before it is set GONE.
        ObjectAnimator rotationY = ObjectAnimator.ofFloat(this, "rotationY", 0f, 90f);
        rotationY.setInterpolator(new LinearInterpolator());
        rotationY.setDuration(300);
        rotationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener runs before the view is hidden.
                if (onAnimFinishListener != null) {
                    onAnimFinishListener.animFinished();
                }
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        rotationY.start();
    }

    public interface OnAnimFinishListener {
        public void animFinished();
    }

    private OnAnimFinishListener onAnimFinishListener;

    public void setOnAnimFinishListener(OnAnimFinishListener onAnimFinishListener) {
        this.onAnimFinishListener = onAnimFinishListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimator();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs on any visibility change, including this view's own GONE at the end. Cancelling a
        // running ValueAnimator also fires its end callback, which moves the button to STEP_CHECK.
        clear();
    }

    public void clear() {
        if (mAnimatorList != null) {
            for (Animator animator : mAnimatorList) {
                animator.cancel();
            }
            mAnimatorList.clear();
        }
        // Restores the full pill length so the next STEP_NORMAL or STEP_TEXT_SHRINK draw shows the
        // whole pill.
        if (mChange != mChangeValue) {
            mChange = mChangeValue;
        }
    }

    private void init() {
        //在关注文字前手动拼接 + 号
        text = "+  " + ResourceUtils.getString(R.string.follow);

        mPaintBg = new Paint();
        // Antialiasing is off for the background, while the check line and the text use it.
        mPaintBg.setAntiAlias(false);
        mPaintBg.setColor(ResourcesCompat.getColor(getResources(), R.color.common_font_yellow, getContext().getTheme()));
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStrokeWidth(lineThick);
        mPaintLine.setStyle(Paint.Style.FILL);
        mPaintLine.setColor(ResourcesCompat.getColor(getResources(), android.R.color.white, getContext().getTheme())); //  颜色和文字一致

        mPaintText = new Paint();
        mPaintText.setAntiAlias(true);
        mPaintText.setTextSize(sp2px(28));
        mPaintText.setTextAlign(Paint.Align.CENTER);
        mPaintText.setColor(ResourcesCompat.getColor(getResources(), android.R.color.white, getContext().getTheme()));

        // Width is the text width at 28sp; height is 25dp. The radius takes half the height in
        // integer division, so 75 px gives 37.
        mWidth = getTextWidth(mPaintText, text);
        mHeight = DensityUtil.dip2px(NiMoApplication.getContext(), 25);
        mRadius = mHeight / 2;

        mChangeValue = mChange = (int) (mWidth - mRadius * 2);
    }

    /**
     * 清除动画
     */
    private void clearAnimator() {
        if (mAnimatorList != null) {
            for (Animator animator : mAnimatorList) {
                animator.cancel();
            }
            mAnimatorList.clear();
            mAnimatorList = null;
        }
    }

    /**
     * 运行动画
     */
    private void runAnim() {

        if (mType == STEP_TEXT_SHRINK) {
            // Animates mChange from the full length to 0 over 500 ms and redraws on each update.
            // If mIsRun has been cleared, the animator cancels itself.
            ValueAnimator translation = ValueAnimator.ofInt(mChangeValue, 0);
            translation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mIsRun) {
                        mChange = (Integer) animation.getAnimatedValue();
                        invalidate();
                    } else {
                        animation.cancel();
                    }
                }
            });
            translation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mIsRun = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mIsRun = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Entering STEP_CHECK makes the next onDraw start the self-repeating
                    // check-mark frames.
                    mType = STEP_CHECK;
                    invalidate();
                }
            });
            translation.setDuration(500);
            translation.start();

            // Registered after start so clear and clearAnimator can cancel it.
            animators().add(translation);
        }//end if
    }

    private List<Animator> animators() {
        if (mAnimatorList == null) {
            mAnimatorList = new ArrayList<>();
        }
        return mAnimatorList;
    }

    private int sp2px(float spVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 28sp at scaledDensity
        // 3 gives 84 px.
        return (int) (spVal * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    //得到文字的高度
    private int getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Scales the bounds height by 29/33 before centring the baseline. Example: 33 px bounds
        // give 29.
        return (int) (rect.height() / 33f * 29);
    }

    //得到文字的宽度
    private int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        // Null or empty text gives 0. Each glyph width is rounded up, so the sum can exceed the
        // paint's measured width.
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }
}
