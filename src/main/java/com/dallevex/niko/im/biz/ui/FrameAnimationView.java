package com.dallevex.niko.im.biz.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

/**
 * A frame-by-frame loading animation (its image is an animation-list): it runs while it is meant
 * to be visible and, when attached to a fragment, only while that fragment is shown.
 */
public class FrameAnimationView extends AppCompatImageView {
    private Fragment mAttachedFragment;
    private boolean mWantVisible;

    public FrameAnimationView(Context context) {
        super(context);
    }

    public FrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAttachedFragment(Fragment fragment) {
        mAttachedFragment = fragment;
        update();
    }

    public void detachedFromFragment() {
        mAttachedFragment = null;
        update();
    }

    /** Visible and running only when the attached fragment (if any) is visible too. */
    public void setAnimationVisible(boolean visible) {
        mWantVisible = visible;
        update();
    }

    /** Visible and running whatever the fragment (the list is being slid in). */
    public void setAnimationVisibleWithoutFragmentVisible(boolean visible) {
        mWantVisible = visible;
        show(visible);
    }

    private void update() {
        show(mWantVisible && (mAttachedFragment == null || mAttachedFragment.isVisible()));
    }

    private void show(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            if (visible) {
                ((AnimationDrawable) drawable).start();
            } else {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }
}
