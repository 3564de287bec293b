package com.dallevex.niko.im.biz.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * A Lottie animation view (the loading header and footer of lists) that can loop again when it
 * is resumed.
 */
public class KiwiAnimationView extends LottieAnimationView {
    private boolean mNeedLoopWhenResume;

    public KiwiAnimationView(Context context) {
        super(context);
    }

    public KiwiAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedLoopWhenResume(boolean needLoop) {
        mNeedLoopWhenResume = needLoop;
    }

    @Override
    public void resumeAnimation() {
        if (mNeedLoopWhenResume) {
            setRepeatCount(LottieDrawable.INFINITE);
        }
        super.resumeAnimation();
    }
}
