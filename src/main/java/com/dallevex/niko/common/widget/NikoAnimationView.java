/*
 * A looping Lottie spinner that runs only while visible. The constructor loads the loading asset,
 * and setVisibility starts it on VISIBLE and cancels it on INVISIBLE or GONE, so a hidden spinner
 * doesn't keep animating.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/** The app's loading spinner: plays the common loading animation while it is shown. */
public class NikoAnimationView extends LottieAnimationView {

    private static final String LOADING_ANIMATION = "niko_common_loading.json";

    public NikoAnimationView(Context context) {
        this(context, null);
    }

    public NikoAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The name is looked up as a file in the app's assets.
        setAnimation(LOADING_ANIMATION);
        loop(true);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            playAnimation();
        } else {
            cancelAnimation();
        }
    }
}
