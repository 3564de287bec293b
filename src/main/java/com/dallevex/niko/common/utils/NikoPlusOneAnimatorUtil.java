/*
 * Plays a one-second "+1" pop on a TextView: it fades in and out while drifting up by two dp, then
 * hides and resets its vertical offset.
 */
package com.dallevex.niko.common.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.dallevex.niko.common.listener.NikoSimpleAnimatorListener;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.utils.DensityUtil;

public class NikoPlusOneAnimatorUtil {
    /**
     * 显示+1动画
     */
    public static void showPlusOneAnimation(final TextView plusOneView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(plusOneView, "alpha", 0f, 1f, 0f);
        // One dp in pixels; at density 3 this is 3, so the view moves from its translationY + 3 to
        // translationY - 3.
        int translationValue = DensityUtil.dip2px(CommonApplication.getContext(), 1);
        ObjectAnimator translation = ObjectAnimator.ofFloat(plusOneView, "translationY", plusOneView
                .getTranslationY() + translationValue, plusOneView.getTranslationY() - translationValue);
        // The listener sits only on the alpha animator, which spans the whole set. It shows the
        // view at start and hides it on end or cancel.
        alpha.addListener(new NikoSimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                plusOneView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                plusOneView.setVisibility(View.INVISIBLE);
                // Resets to 0 rather than to the translationY read at the start, so any earlier
                // offset is lost.
                plusOneView.setTranslationY(0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                plusOneView.setVisibility(View.INVISIBLE);
                plusOneView.setTranslationY(0f);
            }
        });
        animatorSet.playTogether(alpha, translation);
        animatorSet.start();
    }
}
