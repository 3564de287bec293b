/*
 * Plays a short flying-text effect. An overlay TextView added to the activity's decor view is
 * placed at a given view's screen position, shown with the text, moved right and up over 200 ms,
 * and then hidden. The listener attached in the constructor shows the view on start and hides it
 * on end or cancel. initAnimator copies that listener whenever it replaces the AnimatorSet.
 * Animators are rebuilt only when the anchor position differs from the one recorded in mLocation.
 */
package com.dallevex.niko.livingroom.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import huya.com.libcommon.utils.DensityUtil;

/**
 * 弹幕发送动画
 *
 */
public class BarrageSendAnimationView {
    private Context mContext;
    private TextView mTextView;
    private AnimatorSet mAnimatorSet;
    /**
     * Screen position that the current animators were built for; it is null until the first show.
     */
    private int[] mLocation;

    public BarrageSendAnimationView(Context context) {
        mContext = context;
        initView();
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mTextView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mTextView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private void initView() {
        mTextView = new TextView(mContext);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(18);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setVisibility(View.GONE);
        ViewGroup decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        decorView.addView(mTextView, params);
    }

    public void show(String text, View view) {
        // Cancelling first triggers onAnimationCancel, which hides the view, so a repeated tap
        // restarts the flight from the new start.
        mAnimatorSet.cancel();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Example: two shows from an anchor at (40, 300) reuse one AnimatorSet, and a later show
        // from (40, 360) builds new animators.
        if (null == mLocation || mLocation[0] != location[0] || mLocation[1] != location[1]) {
            initAnimator(location);
            mLocation = location;
        }
        mTextView.setX(location[0]);
        mTextView.setY(location[1]);
        mTextView.setText(text);
        mAnimatorSet.start();
    }

    private void initAnimator(int[] location) {
        // The horizontal move runs from the anchor's x to the display width plus the text view's
        // width. The vertical move runs from the anchor's y to minus the view's height.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mTextView, "translationX",
                location[0], DensityUtil.getDisplayWidth(mContext) + mTextView.getWidth());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mTextView, "translationY",
                location[1], -mTextView.getHeight());
        AnimatorSet set = new AnimatorSet();
        // Copying the listeners onto the new set keeps the visibility toggling set up in the
        // constructor.
        for (Animator.AnimatorListener listener : mAnimatorSet.getListeners()) {
            set.addListener(listener);
        }
        mAnimatorSet = set;
        mAnimatorSet.setDuration(200);
        mAnimatorSet.play(animator);
        mAnimatorSet.play(animator2);
    }
}
