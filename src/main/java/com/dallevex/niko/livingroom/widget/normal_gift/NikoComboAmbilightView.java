/*
 * Plays a light sweep across a masked shape in a fixed number of timed frames. setDuration builds
 * an RxJava interval, and start subscribes to it. Each tick advances the frame index, moves the
 * light's rectangle and redraws an offscreen buffer the size of the mask, which draw then
 * stretches onto the view. Ticks run off the UI thread, so mBufferLock guards the buffer on both
 * sides, and the end is reported to the listener on the UI thread. setDuration must be called
 * before start, and release stops the run before freeing the bitmaps.
 */
package com.dallevex.niko.livingroom.widget.normal_gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.Nullable;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 默认实现的连击背景
 */
public class NikoComboAmbilightView extends View {
    private final String TAG = "NikoComboAmblightView";
    /**
     * Used as the frame count of one run: the interval emits this many ticks, and the light's
     * position is the frame index divided by it.
     */
    private final int FPS = 23;

    private Bitmap mAmblightBitmap, mMaskBitmap;
    private Bitmap mBufferBitmap;
    private Rect mBufferDstRect;
    private Rect mBufferSrcRect;
    private Rect mAmblightSrcRect;
    private Rect mAmblightDstRect;
    private Rect mMaskSrcRect;
    private Rect mMaskDstRect;
    private Canvas mCanvas;
    private Paint mPaint;
    private PorterDuffXfermode mXfermode;
    /**
     * Guards mBufferBitmap between the ticker thread drawing into it and draw copying it to the
     * screen.
     */
    private final Object mBufferLock = new Object();

    private Observable<Long> mObservable;
    private Disposable mDisposable;
    private int mFrameIndex;
    private float mPos;

    private long mDuration;

    private volatile boolean isInit = false;

    private Animation.AnimationListener mAnimationListener;

    /**
     * Raised by each start. A queued end notification carries the id it was made for and is
     * dropped once a newer run has begun. mRunning marks a run whose end has not yet been
     * reported.
     */
    private volatile int mRunId;
    private boolean mRunning;

    /**
     * Runs on normal completion and also on dispose. It clears the buffer and posts onAnimationEnd
     * to the UI thread. stop() also reports the end directly, so each run's end reaches the
     * listener only once.
     */
    private final Action mEndAction = new Action() {
        @Override
        public void run() throws Exception {
            synchronized (mBufferLock) {
                drawClear(mCanvas);
            }
            postInvalidate();
            final int runId = mRunId;
            post(new Runnable() {
                @Override
                public void run() {
                    notifyEnd(runId);
                }
            });
        }
    };

    private final Consumer<Long> mConsumer = new Consumer<Long>() {
        @Override
        public void accept(Long aLong) throws Exception {
            // The index rises before positioning, so the first drawn frame is 1 and the last is
            // 23, where the light has left the mask.
            mFrameIndex++;
            calcAmblightPos();
            synchronized (mBufferLock) {
                drawAmblight(mCanvas);
            }
            postInvalidate();
        }
    };

    private final Consumer<Throwable> mThowableConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            KLog.error(TAG, throwable);
            // An error ends the run the same way completion does: the buffer is cleared and the
            // end is reported.
            mEndAction.run();
        }
    };

    public NikoComboAmbilightView(Context context) {
        this(context, null);
    }

    public NikoComboAmbilightView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoComboAmbilightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tryInit();
    }

    /**
     * 初始化
     */
    private void init() {
        if (isInit) return;
        try {
            mAmblightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_combo_ambilight);
            mMaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_combo_ambilight_mask);
            // The buffer matches the mask's size; draw scales it to the view's bounds.
            mBufferBitmap = Bitmap.createBitmap(mMaskBitmap.getWidth(), mMaskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            //此处需要有一个缓冲区，不会影响到Bitmap的变化
            mCanvas = new Canvas(mBufferBitmap);
            mAmblightSrcRect = new Rect(0, 0, mAmblightBitmap.getWidth(), mAmblightBitmap.getHeight());
            mAmblightDstRect = new Rect();
            mMaskSrcRect = new Rect(0, 0, mMaskBitmap.getWidth(), mMaskBitmap.getHeight());
            mMaskDstRect = new Rect(0, 0, mMaskBitmap.getWidth(), mMaskBitmap.getHeight());

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

            isInit = true;
        } catch (OutOfMemoryError error) {
            KLog.error(TAG, error);
            isInit = false;
        }
    }

    private boolean tryInit() {
        if (isInit) return true;

        init();
        //初始化后返回值需要变化
        return isInit;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!tryInit() || null == mBufferBitmap) return;

        // Both rects are built once. The destination is updated to the current view size on each
        // draw.
        if (null == mBufferSrcRect) {
            mBufferSrcRect = new Rect(0, 0, mBufferBitmap.getWidth(), mBufferBitmap.getHeight());
        }
        if (null == mBufferDstRect) {
            mBufferDstRect = new Rect();
        }
        mBufferDstRect.set(0, 0, getWidth(), getHeight());
        //绘制到画布上
        synchronized (mBufferLock) {
            canvas.drawBitmap(mBufferBitmap, mBufferSrcRect, mBufferDstRect, null);
        }
    }

    private void drawAmblight(Canvas canvas) {
        if (!tryInit()) return;
        if (null == mAmblightBitmap || mAmblightBitmap.isRecycled()
                || null == mMaskBitmap || mMaskBitmap.isRecycled())
            return;

        //清除画布
        drawClear(canvas);

        //需要注意绘图顺序：先画光效，再用遮罩按 DST_IN 裁剪
        mPaint.setXfermode(null);
        // The paint is reset first because the previous frame left DST_IN on it. DST_IN then keeps
        // the light only where the mask is opaque, scaled by the mask's alpha.
        canvas.drawBitmap(mAmblightBitmap, mAmblightSrcRect, mAmblightDstRect, mPaint);
        mPaint.setXfermode(mXfermode);
        canvas.drawBitmap(mMaskBitmap, mMaskSrcRect, mMaskDstRect, mPaint);
    }

    private void drawClear(Canvas canvas) {
        // CLEAR mode sets every pixel, alpha included, to transparent, so earlier frames leave no
        // trace.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    private void calcAmblightPos() {
        if (!tryInit()) return;

        final int mask_width = mMaskDstRect.width();
        final int mask_height = mMaskDstRect.height();
        // Scales the light to the mask's height while keeping its aspect ratio. Multiplying before
        // dividing keeps integer precision. Example: a mask 40 high and a light 30 by 60 give
        // width 20.
        int width = mask_height * mAmblightSrcRect.width() / mAmblightSrcRect.height();
        mAmblightDstRect.set(0, 0, width, mask_height);
        mPos = (float) mFrameIndex / (float) FPS;
        // Moves the light from just left of the mask at mPos 0 to just right of it at mPos 1.
        // Example: with mask width 200 and light width 50, frame 1 gives 250/23 - 50, cut to -39;
        // frame 23 gives 200.
        int posX = (int) ((mask_width + mAmblightDstRect.width()) * mPos - mAmblightDstRect.width());
        mAmblightDstRect.set(posX, 0, posX + mAmblightDstRect.width(), mAmblightDstRect.height());
    }

    /**
     * 决定流逝的时间
     *
     * @param duration 动画总时长（毫秒）
     */
    public void setDuration(long duration) {
        stop();
        mDuration = duration;
        // Emits 23 ticks, the first at once, with a period of duration/23 ms rounded down.
        // setDuration(920) ticks every 40 ms, the last at 880 ms.
        mObservable = Observable.intervalRange(0, FPS, 0, mDuration / FPS, TimeUnit.MILLISECONDS);
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        mAnimationListener = animationListener;
    }

    public void start() {
        stop();
        mFrameIndex = 0;
        mRunId++;
        mRunning = true;
        // mObservable is null until setDuration has run, so calling start before it throws.
        mDisposable = mObservable
                .doOnDispose(mEndAction)
                .doOnComplete(mEndAction)
                .subscribe(mConsumer, mThowableConsumer);
        if (null != mAnimationListener) {
            mAnimationListener.onAnimationStart(null);
        }
    }

    public void stop() {
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // Reports the end at once for the current run. If that run already ended or never started,
        // mRunning is false and nothing is reported.
        notifyEnd(mRunId);
    }

    private void notifyEnd(int runId) {
        // Example: run 3 is stopped and start raises mRunId to 4. The notifyEnd(3) still queued
        // from run 3 returns here without calling the listener.
        if (runId != mRunId || !mRunning) return;
        mRunning = false;
        if (null != mAnimationListener) {
            mAnimationListener.onAnimationEnd(null);
        }
    }

    public void release() {
        // Stopping first ends the ticker before any bitmap is recycled. Afterwards drawAmblight
        // skips null or recycled bitmaps, and draw skips a null buffer.
        stop();
        if (null != mAmblightBitmap) {
            mAmblightBitmap.recycle();
            mAmblightBitmap = null;
        }
        if (null != mMaskBitmap) {
            mMaskBitmap.recycle();
            mMaskBitmap = null;
        }
        if (null != mBufferBitmap) {
            mBufferBitmap.recycle();
            mBufferBitmap = null;
        }
    }
}
