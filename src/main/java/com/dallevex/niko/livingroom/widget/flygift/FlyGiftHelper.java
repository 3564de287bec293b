/*
 * Moves gift views from a fixed start point along curved paths inside a container, and removes
 * each view once its flight ends. Paths come from a path creator built from the start point and
 * the sizes. The first ten paths are created fresh and kept, and later flights reuse a random kept
 * path. Each flight's duration is the base duration shifted by a random offset. A counter tracks
 * running property animations, and a callback receives each frame's progress so the caller can
 * scale or fade the view.
 */
package com.dallevex.niko.livingroom.widget.flygift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.annotation.FloatRange;

import com.dallevex.niko.livingroom.widget.flygift.pathcreator.AbsFlyGiftPathCreator;
import com.dallevex.niko.livingroom.widget.flygift.pathcreator.FlyGiftPathFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

final class FlyGiftHelper {

    /**
     * Once the cache holds this many paths, no new path is created and the cache is never cleared.
     */
    private static final int MAX_PATH_CACHE = 10;
    private final List<Path> mPathCache = new ArrayList<>(MAX_PATH_CACHE);
    /**
     * Incremented when a property animation starts and decremented when it ends, so callers can
     * limit how many flights run at once.
     */
    private final AtomicInteger mInAnimationCount = new AtomicInteger(0);

    private FlyGiftAnimCallBack mCallback;

    private final AbsFlyGiftPathCreator mPathCreator;
    private int mContainerWidth;
    private int mContainerHeight;
    private int mStartX;
    private int mStartY;
    private int mTargetWidth;
    private int mTargetHeight;
    private int mDuration;
    private int mDurationRange;

    private Handler mHandler;

    public FlyGiftHelper(int startX, int startY, int targetWidth, int targetHeight,
                         int containerWidth, int containerHeight, int duration, int durationRange
    ) {
        mStartX = startX;
        mStartY = startY;
        mTargetWidth = targetWidth;
        mTargetHeight = targetHeight;
        mContainerWidth = containerWidth;
        mContainerHeight = containerHeight;
        mDuration = duration;
        mDurationRange = durationRange;

        mPathCreator = FlyGiftPathFactory.getPathCreator(new AbsFlyGiftPathCreator.Config(
                startX, startY, containerWidth, containerHeight, targetWidth, targetHeight
        ));
        // Bound to the main looper, so the removal of a finished view always runs on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setFlyGiftAnimCallback(FlyGiftAnimCallBack callback) {
        this.mCallback = callback;
    }

    /**
     * Shares the path creator's generator, so path picks, timing offsets and the layout's drawable
     * picks all draw from one sequence.
     */
    public Random getRandom() {
        return mPathCreator.getRandom();
    }

    public void startAnim(View targetView, ViewGroup parent) {
        // The view is attached at the target size before any path is chosen, so it is visible at
        // its untranslated position until the animator's first frame.
        parent.addView(targetView, new ViewGroup.LayoutParams(mTargetWidth, mTargetHeight));

        Path path;
        if (mPathCache.size() < MAX_PATH_CACHE) {
            path = mPathCreator.createPath();
            mPathCache.add(path);
        } else {
            // nextInt(10) yields an index from 0 to 9, and every slot is filled by this point.
            path = mPathCache.get(getRandom().nextInt(MAX_PATH_CACHE));
        }
        //时间随机
        int timeOffset = (int) (getRandom().nextDouble() * mDurationRange * 2 - mDurationRange);


        createPropertyAnimation(targetView, parent, path, timeOffset);
    }

    /**
     * 当前动画数量
     */
    public int getInAnimationCount() {
        return mInAnimationCount.get();
    }


    private void createPropertyAnimation(final View targetView, final ViewGroup parent,
                                         final Path path, int timeOffset) {
        ValueAnimator valueAnimator;
        // From API 21, ObjectAnimator can read x and y straight from the Path and write them to
        // translationX and translationY; older versions sample the path by hand below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            valueAnimator = ObjectAnimator.ofFloat(targetView, "translationX", "translationY", path);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // With the linear interpolator, the animated fraction matches elapsed time as
                    // a share of the duration.
                    float currentValue = valueAnimator.getAnimatedFraction();
                    if (mCallback != null) {
                        mCallback.OnAnim(currentValue, targetView);
                    }
                }
            });
        } else {
            final PathMeasure pathMeasure = new PathMeasure(path, false);
            final float[] point = new float[2];
            valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float currentValue = valueAnimator.getAnimatedFraction();
                    // Samples the point at fraction times path length; for a 500 px path at
                    // fraction 0.4 this is the point 200 px along it.
                    pathMeasure.getPosTan(pathMeasure.getLength() * currentValue, point, null);
                    targetView.setTranslationX(point[0]);
                    targetView.setTranslationY(point[1]);
                    if (mCallback != null) {
                        mCallback.OnAnim(currentValue, targetView);
                    }
                }
            });
        }
        // Both branches share this listener, so the count and the view removal behave the same on
        // every API level.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mInAnimationCount.getAndIncrement();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted rather than run inline, so the removal happens on the main looper after
                // this end callback returns.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (parent != null && targetView != null) {
                                parent.removeView(targetView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Decremented at once, so the count can drop before the posted removal has run.
                mInAnimationCount.getAndDecrement();
            }
        });
        valueAnimator.setDuration(mDuration + timeOffset);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();

    }

    /**
     * Alternative that uses a view Animation with a matrix instead of translation properties;
     * unlike the property path, it leaves the running count unchanged.
     */
    private void createAnimation(final View targetView, final ViewGroup parent,
                                 final Path path, int timeOffset) {
        AbandonFlyGiftAnimation animation = new AbandonFlyGiftAnimation(path, targetView);
        animation.setDuration(mDuration + timeOffset);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (parent != null && targetView != null) {
                                parent.removeView(targetView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        targetView.startAnimation(animation);
    }

    public interface FlyGiftAnimCallBack {
        /**
         * Called on every frame with progress from 0 to 1 and the flying view.
         */
        void OnAnim(@FloatRange(from = 0.0, to = 1.0) float currentPro, View view);
    }

    /**
     * Fills the transformation matrix with the path position at interpolatedTime times the path
     * length, so only position changes, not rotation.
     */
    private class AbandonFlyGiftAnimation extends Animation {

        private PathMeasure mPathMeasure;
        private View mTargetView;
        private float mPathDistance;

        public AbandonFlyGiftAnimation(Path path, View targetView) {
            mTargetView = targetView;
            mPathMeasure = new PathMeasure(path, false);
            // Length is measured once here, because the path does not change during the animation.
            mPathDistance = mPathMeasure.getLength();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            Matrix matrix = transformation.getMatrix();
            mPathMeasure.getMatrix(interpolatedTime * mPathDistance, matrix,
                    PathMeasure.POSITION_MATRIX_FLAG);

            if (mCallback != null) {
                mCallback.OnAnim(interpolatedTime, mTargetView);
            }
        }

    }

}
