/*
 * Extends the Lottie animation view so that hiding it pauses a running animation and showing it
 * again resumes or restarts it. It also keeps drawing failures from propagating. The constructors
 * read one styled attribute into mAutoPlay. onVisibilityChanged uses that flag and
 * mResumeWhenVisible to decide between resuming, playing from the start, or pausing. Exceptions
 * thrown by draw or onDraw are caught and passed to uploadError, which logs a multi-line
 * description of the view's state and sends a feedback upload.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.R;
import com.duowan.ark.util.KLog;

import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.utils.ReflectUtil;
import huya.com.report.uploadLog.logautoanalyze.AutoAnalyzeLogReport;
import huya.com.report.uploadLog.logautoanalyze.function.UploadLogTask;

import java.lang.reflect.Field;

public class NiMoAnimationView extends LottieAnimationView {
    private static final String TAG = "NiMoAnimationView";
    /**
     * 是否在当前View可见的时候重新播放动画
     */
    private boolean mResumeWhenVisible = false;
    /**
     * 是否自动播放动画
     */
    protected boolean mAutoPlay = false;


    public NiMoAnimationView(Context context) {
        super(context);
        initView(context, null);
    }

    public NiMoAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public NiMoAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * With no attributes, as with the one-argument constructor, mAutoPlay stays false, so a view
     * built in code only plays on visibility if it was paused while running.
     */
    private void initView(Context context, @Nullable AttributeSet attrs) {
        if (null == attrs) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LottieAnimationView);
        // Index 0 of the library's LottieAnimationView styleable is the only attribute consulted
        // here; its value decides whether showing a stopped view starts playback.
        if (ta.getBoolean(0, false)) {
            mAutoPlay = true;
        }
        // The TypedArray must be recycled after use; it is read exactly once, here.
        ta.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 可见性变化时暂停或恢复动画
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean nowIsVisible = visibility == VISIBLE;
        Boolean isAnimating = isSaveAnimating();
        // A null result means isAnimating threw, so the running state is unknown and no pause or
        // resume is attempted for this change.
        if (null == isAnimating) {
            return;
        }

        // Visibility already matches the playing state; a pending resume is dropped only when visible.
        if (nowIsVisible == isAnimating) {
            // Visible and already animating clears any pending resume; hidden and already stopped
            // keeps the flag, so a view paused earlier still resumes when it is next shown.
            mResumeWhenVisible = mResumeWhenVisible && !nowIsVisible;
            return;
        }

        if (nowIsVisible) {
            // 之前是暂停状态
            if (mResumeWhenVisible) {
                mResumeWhenVisible = false;
                // resumeAnimation continues from the paused frame instead of restarting, which is
                // why a pending resume takes priority over mAutoPlay.
                resumeAnimation();
            } else if (mAutoPlay) {
                // 如果设置了自动播放，直接开始播放
                mResumeWhenVisible = false;
                // Reached only when nothing was paused by hiding, e.g. a view first made visible
                // with the styled attribute set plays from the start.
                playAnimation();
            }
        } else {
            // Hiding a running view records the pause so the next VISIBLE change resumes it rather
            // than leaving it stopped.
            mResumeWhenVisible = true;
            pauseAnimation();
        }
    }

    // 外层捕获异常
    @Nullable
    private Boolean isSaveAnimating() {
        try {
            // Wraps the library call so visibility handling cannot throw; returns null instead of
            // a boolean when the call fails.
            return isAnimating();
        } catch (Exception e) {
            LogManager.e(TAG, "Exception");
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // A failure inside the library's drawing is reported and swallowed, so this frame may
            // be drawn partly or not at all, but the view hierarchy keeps drawing.
            super.onDraw(canvas);
        } catch (Exception e) {
            uploadError("onDraw", e);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            uploadError("draw", e);
        }
    }

    public void test() {
        uploadError("test", new RuntimeException("Test!"));
    }

    /**
     * Builds one text block naming the failing method, the view id, the context, the image assets
     * folder, the resource id and name of the animation, and the current composition, then logs it
     * and starts a feedback upload. Each piece that cannot be read is left out, except the assets
     * folder, which is reported as null.
     */
    private void uploadError(String inMethod, @NonNull Exception e) {
        // log
        KLog.error(TAG, e);
        StringBuilder sb = new StringBuilder();
        sb.append("LottieAnimationView Error in ").append(inMethod).append("\n");
        try {
            // getResourceEntryName throws when the id has no resource entry, for instance an unset
            // id; the catch then appends the numeric id.
            String name = getResources().getResourceEntryName(getId());
            sb.append("id :").append(TextUtils.isEmpty(name) ? getId() : name).append("\n");
        } catch (Exception ignore) {
            sb.append("id :").append(TextUtils.isEmpty(null) ? getId() : null).append("\n");
        }
        Context context = getContext();
        if (null != context) {
            sb.append("context :").append(context.toString()).append("\n");
        }
        String path = getImageAssetsFolder();
        if (TextUtils.isEmpty(path)) {
            sb.append("imageAssetsFolder is null!").append("\n");
        } else {
            sb.append("imageAssetsFolder :").append(path).append("\n");
        }

        // The library keeps the animation's resource id and name in private fields, so they are
        // read by reflection; if a field is not found, its line is omitted.
        Field animationResIdFiled = ReflectUtil.getField(LottieAnimationView.class, "animationResId");
        if (null != animationResIdFiled) {
            Object animationResId = ReflectUtil.getFieldValueIgnoreAccessible(this, animationResIdFiled);
            if (null != animationResId) {
                sb.append("animationResId:").append(animationResId.toString()).append("\n");
            }
        }

        Field animationNameFiled = ReflectUtil.getField(LottieAnimationView.class, "animationName");
        if (null != animationNameFiled) {
            Object animationName = ReflectUtil.getFieldValueIgnoreAccessible(this, animationNameFiled);
            if (null != animationName) {
                sb.append("animationName:").append(animationName.toString()).append("\n");
            }
        }

        Drawable drawable = getDrawable();
        // The composition is only available when the current drawable is the library's
        // LottieDrawable and has finished loading.
        if (null != drawable && drawable instanceof LottieDrawable) {
            LottieDrawable lottieDrawable = (LottieDrawable) drawable;
            LottieComposition composition = lottieDrawable.getComposition();
            if (null != composition) {
                sb.append("lottieComposition :").append(composition.toString()).append("\n");
            }
        }

        KLog.info(TAG, sb.toString());

        //upload
        AutoAnalyzeLogReport.sendFeedback("Lottie动画主动上报", null, "log", null, new UploadLogTask.IProgressListener() {
            @Override
            public void progress(long finishedSize, long totalSize) {
                // The progress callback can fire many times; only the completed state, with
                // finishedSize at or above totalSize, is logged.
                if (finishedSize >= totalSize) {
                    KLog.info(TAG, "finishedSize: " + finishedSize + "  totalSize: " + totalSize);
                }
            }

            @Override
            public void fail() {
                KLog.info(TAG, "fail");
            }
        });
    }
}
