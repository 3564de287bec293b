/*
 * Image button that shakes with a bounce and a wobble whenever it becomes visible, until it is
 * first touched or an `OnHotWordsButtonClickEvent` arrives. At that point a shared-preference flag
 * is written false, so later instances read false and never shake again. It registers on the event
 * bus while attached to a window.
 */
package com.dallevex.niko.livingroom.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.event.OnHotWordsButtonClickEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 热词按钮，未点击过时可见即播放抖动动画
 */
public class HotWordsButton extends AppCompatImageView {

    /**
     * Holds two endlessly repeating animators played together; it is built once in the constructor
     * and restarted on each visibility change to visible.
     */
    private AnimatorSet mShakeAnimatorSet;
    private static final String SP_NAME = "HotWordsView";
    private static final String SP_KEY = "isNeedAnimation";

    private boolean mIsNeedAnimation;

    public HotWordsButton(Context context) {
        this(context, null);
    }

    public HotWordsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotWordsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListener();
        // Defaults to true, so the button shakes until the flag has once been saved as false.
        mIsNeedAnimation = SharedPreferenceManager.ReadBooleanPreferences(SP_NAME, SP_KEY, true);
        setImageResource(R.drawable.hot_words_portrait);
        initAnimator();
    }

    private void initAnimator() {
        // translationY goes 0 → 6 → 0 px in 400 ms, while rotation swings 0 → 15 → 0 → -15 → 0
        // degrees in 300 ms. Because the durations differ, the two motions drift in and out of
        // phase.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, 6, 0);
        translateAnimator.setDuration(400);
        translateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translateAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 15, 0, -15, 0);
        rotateAnimator.setDuration(300);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        mShakeAnimatorSet = new AnimatorSet();
        // An interpolator set on the `AnimatorSet` is applied to both child animators.
        mShakeAnimatorSet.setInterpolator(new AccelerateInterpolator());
        mShakeAnimatorSet.playTogether(translateAnimator, rotateAnimator);
    }

    private void initListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch still reaches normal click handling; the touch only
                // ends the shaking.
                stopAndSave();
                return false;
            }
        });
    }

    /**
     * Only the first call writes the preference and stops the shake; later calls do nothing.
     */
    private void stopAndSave() {
        if (mIsNeedAnimation) {
            SharedPreferenceManager.WriteBooleanPreferences(SP_NAME, SP_KEY, false);
            mIsNeedAnimation = false;
            cancel();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE && mIsNeedAnimation) {
            if (mShakeAnimatorSet != null) {
                mShakeAnimatorSet.start();
            }
        } else {
            cancel();
        }
    }

    /**
     * Cancelling leaves the view wherever the animators stopped, so translation and rotation are
     * reset to rest here.
     */
    private void cancel() {
        if (mShakeAnimatorSet != null) {
            mShakeAnimatorSet.cancel();
        }
        setTranslationY(0);
        setRotation(0);
    }


    /**
     * Delivered on the main thread, since it touches views and animators.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnHotWordsButtonClickEvent event) {
        stopAndSave();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregistration on detach, so events only reach attached
        // buttons.
        EventBusManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();

        EventBusManager.unregister(this);
        super.onDetachedFromWindow();
    }
}
