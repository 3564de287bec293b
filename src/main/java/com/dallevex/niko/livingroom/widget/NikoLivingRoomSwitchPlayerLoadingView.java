/*
 * Adds a FrameLayout that inflates its own layout and loops the common Lottie loading animation
 * while it is visible. Playback is driven from three places: the animation is started at
 * construction, onAttachedToWindow and onDetachedFromWindow start and cancel it, and setVisibility
 * starts it for VISIBLE and cancels it for any other value. startAnimation and cancelAnimation
 * check isAnimating first, so calls that repeat the current state change nothing.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;

/**
 * 切房间加载动画
 */

public class NikoLivingRoomSwitchPlayerLoadingView extends FrameLayout {

    /**
     * Assigned in initView; start and cancel check it for null so they do nothing before it is
     * set.
     */
    private NiMoAnimationView mLottieAnimationView;

    public NikoLivingRoomSwitchPlayerLoadingView(Context context) {
        this(context, null);
    }

    public NikoLivingRoomSwitchPlayerLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoLivingRoomSwitchPlayerLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With attachToRoot set to true, the children are added to this FrameLayout and the return
        // value is this view, so findViewById searches the new children.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.niko_living_room_switch_player_loading_view, this, true);
        mLottieAnimationView = layout.findViewById(R.id.loading_lottie_view);
        mLottieAnimationView.setAnimation("niko_common_loading.json");
        mLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        // Playback starts at construction, so the later attach callback finds it already running
        // and does nothing.
        mLottieAnimationView.playAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both return false.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The isAnimating guard leaves a running animation untouched when attach and visibility calls
     * both try to start it.
     */
    private void startAnimation() {
        if (mLottieAnimationView != null && !mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.playAnimation();
        }
    }

    private void cancelAnimation() {
        if (mLottieAnimationView != null && mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // super runs first so that isShowing already reports the new value while the animation is
        // switched.
        super.setVisibility(visibility);
        // INVISIBLE and GONE both cancel the loop, and a later VISIBLE starts it again.
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            cancelAnimation();
        }
    }
}
