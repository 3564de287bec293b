/*
 * Shows a banner with the new level that slides in from beyond the right screen edge to past the
 * left edge, with a light sweep started partway through. The first show() defers building the
 * translation animator until after layout, because the end position needs the measured width;
 * later calls restart the same animator. Animator events are forwarded to a listener set by the
 * owner, and destroy() stops both effects and removes pending posted runnables.
 */
package com.dallevex.niko.livingroom.widget.levelupgrade;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.widget.TranslationInterpolator;
import com.dallevex.niko.livingroom.widget.normal_gift.NikoComboAmbilightView;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.SystemUI;

final class NikoLevelUpgradeSmallView extends FrameLayout {

    private TextView mTv;

    /**
     * Light sweep overlay, visible only while its own animation runs and hidden again when it
     * ends.
     */
    NikoComboAmbilightView mVAmbilight;

    /**
     * Null until the first posted init runs, and again after destroy().
     */
    private Animator mLevelUpgradeSmallAnim;

    Animator.AnimatorListener mAnimatorListener;

    public NikoLevelUpgradeSmallView(@NonNull Context context) {
        this(context, null);
    }

    public NikoLevelUpgradeSmallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoLevelUpgradeSmallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.niko_layout_user_level_upgrade_liveroom_small, this);
        mTv = findViewById(R.id.tv_level_upgrade);
        mVAmbilight = findViewById(R.id.v_ambilight);
        // The sweep lasts 770 ms, well inside the 3400 ms slide.
        mVAmbilight.setDuration(770);
        mVAmbilight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mVAmbilight.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mVAmbilight.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Starting fully transparent hides the banner at its laid-out position until the slide
        // begins and the start callback sets full opacity.
        setAlpha(0f);
    }

    void setAnimatorListener(Animator.AnimatorListener l) {
        mAnimatorListener = l;
    }

    void show(int level) {

        mTv.setText(String.format(ResourceUtils.getString(R.string.user_level_upgrade_small), String.valueOf(level)));

        // The background is picked per level by the user-level model.
        mTv.setBackgroundResource(NikoUserLevelModel.getInstance().getSelfLevelUpgradeSmallBgResId(level));

        // Any sweep still running from an earlier show() is stopped before the slide restarts.
        mVAmbilight.stop();

        // the animator needs the measured width, so it is built after layout
        if (mLevelUpgradeSmallAnim == null) {
            post(mInitAnimRunnable);
        } else {
            // A started animator is cancelled first, which stops the sweep and forwards a cancel
            // to the owner, then it restarts from the beginning.
            if (mLevelUpgradeSmallAnim.isStarted() || mLevelUpgradeSmallAnim.isRunning()) {
                mLevelUpgradeSmallAnim.cancel();
            }
            mLevelUpgradeSmallAnim.start();
        }
    }

    void destroy() {
        // The listener is cleared before cancelling, so the cancel callback is not forwarded to
        // the owner, whose own handler calls destroy() and removes this view.
        mAnimatorListener = null;
        if (mVAmbilight != null) {
            mVAmbilight.stop();
        }
        if (mLevelUpgradeSmallAnim != null) {
            mLevelUpgradeSmallAnim.cancel();
            mLevelUpgradeSmallAnim = null;
        }

        // Pending runnables are removed, so neither builds an animator nor starts the sweep after
        // teardown.
        removeCallbacks(mInitAnimRunnable);
        removeCallbacks(mStartAmbilightRunnable);
    }

    private final Runnable mStartAmbilightRunnable = () -> {
        if (mVAmbilight != null) {
            mVAmbilight.start();
        }
    };

    private final Runnable mInitAnimRunnable = () -> {
        int width = NikoLevelUpgradeSmallView.this.getWidth();
        // Travel runs from the screen width to minus the view width, so the banner starts just off
        // the right edge and ends just off the left; a 1080 px screen and a 300 px banner go from
        // 1080 to -300 over 3400 ms.
        mLevelUpgradeSmallAnim = ObjectAnimator.ofFloat(NikoLevelUpgradeSmallView.this, "translationX",
                SystemUI.getScreenWidth(getContext()), -width);
        mLevelUpgradeSmallAnim.setDuration(3400);
        TranslationInterpolator interpolator = new TranslationInterpolator();
        // The interpolator reports when its middle phase begins, and starting the sweep is posted
        // to run on a later pass of the view's message queue.
        interpolator.setMidAnimStartListener(() -> post(mStartAmbilightRunnable));
        mLevelUpgradeSmallAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setAlpha(1f);
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mVAmbilight.stop();
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mVAmbilight.stop();
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimationCancel(animation);
                }
            }
        });
        mLevelUpgradeSmallAnim.setInterpolator(interpolator);
        mLevelUpgradeSmallAnim.start();
    };
}
