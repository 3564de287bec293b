/*
 * Hosts flying gift images for a live room and works out where they start. init posts reads of
 * this view's screen location and, for viewers, of the target view's size and location. Each read
 * then calls realInit, which sets the start point and creates the controller once the data it
 * needs is present. The helper is built only after both realInit and a non-zero measure have run.
 * addGift picks a random drawable and launches a flight, and the helper's callback scales the view
 * up, shrinks it back and then fades it.
 */
package com.dallevex.niko.livingroom.widget.flygift;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.widgetlifecycle.IWidgetLifecycle;

public class NikoFlyGiftLayout extends FrameLayout implements IWidgetLifecycle {

    private NikoFlyGiftController mCtrl;

    private FlyGiftHelper mFlyGiftHelper;


    /**
     * Screen locations of this layout and of the target view, used to turn the target's position
     * into a local x.
     */
    private int[] mLoc;
    private int[] mTargetLoc;
    private Drawable[] mDrawablePool;

    private int mStartX;
    private int mStartY;
    private int mWidth;
    private int mHeight;
    private int mTargetWidth;
    private int mTargetHeight;

    private long mRoomId;

    private boolean isAnchor;

    private boolean isInit = false;
    private boolean isMeasureInit = false;

    /**
     * Guards replacing the drawable pool against the random pick in addGift.
     */
    private final Object mDrawablePoolLocker = new Object();

    private boolean mHasDestory = false;

    private View mTargetView;

    /**
     * Cap on concurrent flights; addGift returns null once the count reaches it.
     */
    private static final int DEFAULT_MAX_IN_ANIMATION = 100;

    private static final int DEFAULT_DURATION = 1000;
    private static final int DEFAULT_DURATION_RANGE = 200;

    private int mGiftWidth;
    private int mGiftHeight;
    private int mDuration;
    private int mDurationRange;

    public NikoFlyGiftLayout(@NonNull Context context) {
        this(context, null);
    }

    public NikoFlyGiftLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoFlyGiftLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built from code without attributes, gift size and both durations stay 0.
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NikoFlyGiftLayout, defStyleAttr, 0);
            mGiftWidth = arr.getDimensionPixelSize(R.styleable.NikoFlyGiftLayout_gift_width, 0);
            mGiftHeight = arr.getDimensionPixelSize(R.styleable.NikoFlyGiftLayout_gift_height, 0);
            mDuration = arr.getInt(R.styleable.NikoFlyGiftLayout_duration, DEFAULT_DURATION);
            mDurationRange = arr.getInt(R.styleable.NikoFlyGiftLayout_duration_range, DEFAULT_DURATION_RANGE);
            arr.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        isMeasureInit = (mWidth != 0) && (mHeight != 0);
        // Runs on every measure, but the helper is created only once, so later size changes do not
        // reach it.
        initHelper();
    }

    private void realInit() {
        // Called from two posted runnables; it returns early until this view's location is known
        // and, for viewers, until the target's size and location are too.
        if (FP.empty(mLoc)) {
            return;
        }
        if (!isAnchor) {
            if (mTargetWidth == 0 || mTargetHeight == 0 || FP.empty(mTargetLoc)) {
                return;
            }
            //观众
            mStartX = (mTargetLoc[0] - mLoc[0]) + mTargetWidth / 2;
            mStartY = mHeight;  //出来的位置是从下方
        } else {
            //房主
            mStartX = (int) (mWidth * 0.7F);
            mStartY = mHeight;
        }
        isInit = true;
        initHelper();
        // Keeps a single controller even if realInit completes more than once.
        if (mCtrl == null) {
            mCtrl = new NikoFlyGiftController(this);
            mCtrl.init(mRoomId);
        }
    }

    private void initHelper() {
        if (isInit && isMeasureInit) {
            if (mFlyGiftHelper == null) {
                mFlyGiftHelper = new FlyGiftHelper(mStartX, mStartY, mGiftWidth, mGiftHeight,
                        mWidth, mHeight, mDuration, mDurationRange);
                mFlyGiftHelper.setFlyGiftAnimCallback(new FlyGiftHelper.FlyGiftAnimCallBack() {
                    @Override
                    public void OnAnim(float currentPro, View view) {
                        float scale;
                        // Elapsed time is measured against the base duration, not the randomized
                        // one, so phases stay proportional to progress.
                        float elapseTime = currentPro * mDuration;

                        // grow, shrink back, then fade out at normal size
                        if (elapseTime < mDuration * 0.1f) {
                            scale = interpolation(elapseTime, 0, mDuration * 0.1f, 0, 1.8);
                        } else if (elapseTime >= mDuration * 0.15f && elapseTime < mDuration * 0.6f) {
                            scale = interpolation(elapseTime, mDuration * 0.15f, mDuration * 0.6f, 1.8, 1);
                        } else if (elapseTime >= mDuration * 0.6f) {
                            view.setAlpha(interpolation(elapseTime, mDuration * 0.6f, mDuration * 1, 1, 0));
                            scale = 1;
                        } else {
                            scale = 1.8f;
                        }

                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                });
            }
        }
    }

    /**
     * Maps t linearly from [xA, xB] onto [yA, yB] without clamping.
     */
    private static float interpolation(double t, double xA, double xB, double yA, double yB) {
        return (float) ((t - xA) / (xB - xA) * (yB - yA) + yA);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    void setGiftImagePool(int[] ids) {
        // Null or empty input keeps the current pool.
        if (ids == null || ids.length == 0) {
            return;
        }

        synchronized (mDrawablePoolLocker) {
            mDrawablePool = new Drawable[ids.length];
            for (int i = 0; i < ids.length; i++) {
                mDrawablePool[i] = getResources().getDrawable(ids[i]);
            }
        }
    }

    void setGiftImagePool(String[] paths, boolean isAssets) {
        if (paths == null || paths.length == 0) {
            return;
        }

        AssetManager manager = getContext().getAssets();
        synchronized (mDrawablePoolLocker) {
            // The pool is replaced before loading, so if one load throws, that entry and all later
            // entries stay null.
            mDrawablePool = new Drawable[paths.length];
            try {
                for (int i = 0; i < paths.length; i++) {
                    if (isAssets) {
                        mDrawablePool[i] = Drawable.createFromStream(manager.open(paths[i]), null);
                    } else {
                        mDrawablePool[i] = Drawable.createFromPath(paths[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Drawable addGift() {
        // Null tells callers that no flight started.
        if (mFlyGiftHelper == null || mDrawablePool == null || mDrawablePool.length == 0) {
            return null;
        }
        if (getInAnimationCount() >= DEFAULT_MAX_IN_ANIMATION) {
            return null;
        }

        synchronized (mDrawablePoolLocker) {
            Drawable drawable = mDrawablePool[mFlyGiftHelper.getRandom().nextInt(mDrawablePool.length)];
            ImageView flyGiftIv = new ImageView(getContext());
            flyGiftIv.setImageDrawable(drawable);
            // The drawable is returned so the controller can show the same image in chat.
            mFlyGiftHelper.startAnim(flyGiftIv, NikoFlyGiftLayout.this);
            return drawable;
        }
    }

    private int getInAnimationCount() {
        return mFlyGiftHelper == null ? 0 : mFlyGiftHelper.getInAnimationCount();
    }

    /**
     * Also removes every child, so all flights vanish at once; their pending removal posts then
     * find nothing to remove.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        removeAllViews();
    }

    public void sendFlyGift() {
        if (mCtrl != null) {
            mCtrl.sendFlyGift();
        }
    }

    @Override
    public void init() {
        final NikoFlyGiftLayout that = this;
        if (!isAnchor) {
            if (mTargetView == null) {
                throw new NullPointerException("Target View is Null!!");
            }
            mTargetView.post(new Runnable() {
                @Override
                public void run() {
                    that.mTargetWidth = mTargetView.getWidth();
                    that.mTargetHeight = mTargetView.getHeight();
                    that.mTargetLoc = new int[2];
                    that.mTargetView.getLocationOnScreen(mTargetLoc);

                    realInit();
                }
            });
        }
        this.post(new Runnable() {
            @Override
            public void run() {
                that.mLoc = new int[2];
                that.getLocationOnScreen(mLoc);
                realInit();
            }
        });
    }

    @Override
    public void destroy() {
        if (mCtrl != null) {
            mCtrl.destroy();
        }
        mHasDestory = true;
    }

    public boolean hasDestory() {
        return mHasDestory;
    }

    /**
     * Must be called before init, because realInit reads both values.
     */
    public void setRoomId(long roomId, boolean anchor) {
        mRoomId = roomId;
        isAnchor = anchor;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    public void setTargetView(View targetView) {
        this.mTargetView = targetView;
    }
}
