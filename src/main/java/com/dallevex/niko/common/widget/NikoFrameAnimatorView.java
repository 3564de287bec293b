/*
 * Plays a frame-by-frame animation from an array of drawable resource ids, decoding each frame to
 * a bitmap with Glide and stretching it over the whole view in draw. start posts a message to a
 * private handler, which calls run every duration divided by frame count milliseconds. run loads
 * the frame at mCurrentFrameIndex and advances it, and once the index passes the last frame it
 * either restarts the cycle or stops. mCurrentFrameIndex and mCurrentBitmap are shared by the
 * handler ticks, the Glide callback and draw, and listener callbacks report start, repeat and end.
 */
package com.dallevex.niko.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.ArrayRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.duowan.ark.util.KLog;

import java.lang.ref.WeakReference;

public class NikoFrameAnimatorView extends View {

    private final String TAG = "NikoFrameAnimatorView";

    private Paint         mPaint;

    private Rect          mSrcRect;

    private Rect          mDstRect;

    private int[]         mFrameDrawableResId;

    /**
     * Total time of one cycle in milliseconds; the default of 0 makes every tick post with no
     * delay.
     */
    private long          mDuration;

    private int           mCurrentFrameIndex;

    private volatile Bitmap mCurrentBitmap;

    private FrameAnimatorHandler mHandler;

    private boolean       isLoop;

    private Animation.AnimationListener mAnimationListener;

    public NikoFrameAnimatorView(Context context) {
        this(context, null);
    }

    public NikoFrameAnimatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoFrameAnimatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mHandler = new FrameAnimatorHandler(this);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mSrcRect = new Rect();
        mDstRect = new Rect();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
            // The source rect is reset only when the bitmap size changes, and the destination is
            // the full view, so frames of any size are scaled to fill it.
            if (!(mCurrentBitmap.getWidth() == mSrcRect.width() && mCurrentBitmap.getHeight() == mSrcRect.height())) {
                mSrcRect.set(0, 0, mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight());
            }
            mDstRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mCurrentBitmap, mSrcRect, mDstRect, mPaint);
        }
    }

    /**
     * 设置帧动画的图片
     */
    public void setFrameDrawableByArrayRes(@ArrayRes int resId) {
        TypedArray array = getResources().obtainTypedArray(resId);
        int len = array.length();
        int[] intArray = new int[len];

        for(int i = 0; i < len; i++) {
            // Entries that are not resources become -1.
            intArray[i] = array.getResourceId(i, -1);
        }

        array.recycle();
        setFrameDrawable(intArray);
    }

    public void setFrameDrawable(int[] resId) {
        // Stopping first cancels ticks of a running cycle, and it also reports onAnimationEnd to
        // the listener; the first frame is shown at once, but playback still needs start.
        stop(false);
        mFrameDrawableResId = resId;
        mCurrentFrameIndex = 0;
        if (mFrameDrawableResId != null && mFrameDrawableResId.length > 0) {
            loadBitmap(mCurrentFrameIndex);
        } else {
            mCurrentBitmap = null;
            invalidate();
        }
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        mAnimationListener = listener;
    }

    public void start() {
        start(false);
    }

    private void start(boolean isLoopAnim) {
        stop(false);
        mCurrentFrameIndex = 0;
        if (mFrameDrawableResId != null && mFrameDrawableResId.length > 0) {
            // The delay is fixed here for each cycle using integer division, e.g. 1000 ms over 3
            // frames gives 333 ms, so a new setDuration takes effect on the next start or loop
            // restart. The first message is sent immediately, so frame 0 loads without delay.
            long delayMillis = mDuration / mFrameDrawableResId.length;
            Message message = mHandler.obtainMessage(FrameAnimatorHandler.MSG, delayMillis);
            mHandler.sendMessage(message);
            // Because stop(false) above has already called onAnimationEnd, a listener sees end
            // before start, and on a loop restart end before repeat.
            if (mAnimationListener != null) {
                if (!isLoopAnim) {
                    mAnimationListener.onAnimationStart(null);
                } else {
                    mAnimationListener.onAnimationRepeat(null);
                }
            }
        }
    }

    void run() {
        // With 10 frames and a 100 ms delay, ticks load frames 0 to 9, and the tick after frame 9
        // finds index 10 here and then restarts or stops.
        if (mCurrentFrameIndex >= mFrameDrawableResId.length) {
            if (isLoop) {
                start(true);
            } else {
                stop(false);
            }
        } else {
            loadBitmap(mCurrentFrameIndex);
            mCurrentFrameIndex++;
        }
    }

    public void stop(boolean printLastImg) {
        mHandler.removeCallbacksAndMessages(null);
        // With printLastImg the last frame is loaded so the view rests on it; without it, the
        // bitmap already drawn stays.
        if (printLastImg && mFrameDrawableResId != null && mFrameDrawableResId.length > 0) {
            mCurrentFrameIndex = mFrameDrawableResId.length - 1;
            loadBitmap(mCurrentFrameIndex);
        }
        if (mAnimationListener != null) {
            mAnimationListener.onAnimationEnd(null);
        }
    }

    public void release() {
        stop(false);
        // Only the reference is dropped; there is no invalidate here, so the old frame stays on
        // screen until the next redraw.
        mCurrentBitmap = null;
    }

    private void loadBitmap(int index) {
        Context context = getContext();
        // Loading is skipped while the hosting activity is finishing or destroyed, but run still
        // advances the frame index.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) return;
        }
        try {
            // Glide loads asynchronously without disk caching, so each frame appears only when its
            // decode finishes, which can be after the next tick has been posted.
            Glide.with(context)
                    .load(mFrameDrawableResId[index])
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            mCurrentBitmap = resource;
                            invalidate();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            KLog.error(TAG, e);
        }

    }

    /**
     * Holds the view weakly so queued ticks do not keep it alive. The delay travels in msg.obj and
     * is reposted after every tick that loads a frame.
     */
    private static class FrameAnimatorHandler extends Handler {

        public static final int MSG = 1;

        private final WeakReference<NikoFrameAnimatorView> mRef;

        public FrameAnimatorHandler(NikoFrameAnimatorView view) {
            mRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Handling stops once the view has been garbage collected.
            if (mRef.get() == null) return;
            switch (msg.what) {
                case MSG:
                    long delayMillis = (long) msg.obj;
                    NikoFrameAnimatorView view = mRef.get();
                    // This is computed before run, because at the end of a cycle run calls start,
                    // which posts its own first message; reposting here as well would double the
                    // ticks.
                    boolean cycleDone = view.mCurrentFrameIndex >= view.mFrameDrawableResId.length;
                    view.run();
                    if (!cycleDone) {
                        sendMessageDelayed(obtainMessage(MSG, delayMillis), delayMillis);
                    }
                    break;
            }
        }
    }

}
