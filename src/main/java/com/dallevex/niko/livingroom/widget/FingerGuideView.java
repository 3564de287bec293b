/*
 * Plays a looping finger animation from the finger_guide assets. Each change that makes the view
 * visible adds one to a shared-preference show count and stores the current time before the
 * animation starts. Any other visibility value stops the animation through clearAnimation.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dallevex.niko.common.widget.NiMoAnimationView;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

/**
 * 展示点击手指图案
 *
 */
public class FingerGuideView extends NiMoAnimationView {
    public FingerGuideView(Context context) {
        this(context, null);
    }

    public FingerGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAnimation("anim/finger_guide/data.json");
        setImageAssetsFolder("anim/finger_guide/images/");
        // With Integer.MAX_VALUE repeats, the animation keeps looping for as long as the view
        // stays visible.
        setRepeatCount(Integer.MAX_VALUE);

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // 记录引导展示次数与时间
            int guideTimes = SharedPreferenceManager.ReadIntPreferences("living_preference", "copy_barrage_guide", 0);
            // The count defaults to 0 when nothing is stored, so the first display writes 1.
            SharedPreferenceManager.WriteIntPreferences("living_preference", "copy_barrage_guide", guideTimes + 1);
            SharedPreferenceManager.WriteLongPreferences("living_preference", "copy_barrage_guide_datetime", System.currentTimeMillis());
            playAnimation();
        } else {
            clearAnimation();
        }
    }
}
