/*
 * Runs two independent short animations on views given at construction: a pulse of the follow
 * button and a rising, fading "+1". Each run checks that its view exists and that the activity is
 * alive and not finishing, and skips otherwise. Both last DURATION, so they stay in step when
 * started together.
 */
package com.dallevex.niko.livingroom.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.dallevex.niko.livingroom.utils.note.SimpleAnimationListener;

/**
 * Animations of following the anchor by a double tap: the follow button pulses, and a "+1" rises
 * and fades above it.
 */
public class NikoDoubleClickFollowAnimationHelper {
    /**
     * Length of each animation in milliseconds, shared by both.
     */
    private static final long DURATION = 600;
    private final Activity mActivity;
    private final View mTarget;
    private final View mPlusOne;

    public NikoDoubleClickFollowAnimationHelper(Activity activity, View target, View plusOne) {
        mActivity = activity;
        mTarget = target;
        mPlusOne = plusOne;
    }

    /**
     * Pulses the follow button.
     */
    public void show() {
        if (mTarget == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // Scale goes 1 to 1.4 and back to 1, so the button ends at its normal size.
        set.playTogether(ObjectAnimator.ofFloat(mTarget, View.SCALE_X, 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(mTarget, View.SCALE_Y, 1f, 1.4f, 1f));
        set.setDuration(DURATION);
        set.start();
    }

    /**
     * Shows the "+1" rising and fading, then hides it again.
     */
    public void showPlusOneAnimation() {
        if (mPlusOne == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mPlusOne.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // The view rises by its own height, for example 40 pixels for a 40-pixel view; before
        // layout getHeight is 0, so it only fades.
        set.playTogether(ObjectAnimator.ofFloat(mPlusOne, View.TRANSLATION_Y, 0f, -mPlusOne.getHeight()),
                ObjectAnimator.ofFloat(mPlusOne, View.ALPHA, 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Resetting translation and alpha returns the view to its rest state, so the next
                // run starts from the same place.
                mPlusOne.setVisibility(View.GONE);
                mPlusOne.setTranslationY(0f);
                mPlusOne.setAlpha(1f);
            }
        });
        set.start();
    }
}
