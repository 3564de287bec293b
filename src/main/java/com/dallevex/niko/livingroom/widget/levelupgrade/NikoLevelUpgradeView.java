/*
 * Hosts the level-upgrade effects. init() creates one controller, which subscribes to upgrade
 * notices and calls back into showBig() or showSmall(). Each show call replaces any current child
 * of that kind with a fresh view, lays it out, hooks its animation events so it removes itself
 * when finished, and starts it. destroy() tears down the controller and both children and clears
 * the container, while the pause and resume hooks do nothing.
 */
package com.dallevex.niko.livingroom.widget.levelupgrade;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.widgetlifecycle.IWidgetLifecycle;
import com.dallevex.niko.livingroom.utils.note.SimpleAnimationListener;

public class NikoLevelUpgradeView extends FrameLayout implements IWidgetLifecycle {

    private NikoLevelUpgradeController mCtrl;

    private NikoLevelUpgradeSmallView mVSmall;

    private NikoLevelUpgradeBigView mVBig;

    public NikoLevelUpgradeView(@NonNull Context context) {
        this(context, null);
    }

    public NikoLevelUpgradeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoLevelUpgradeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // A controller is made only once, so repeated init() calls add no subscriptions.
        if (mCtrl == null) {
            mCtrl = new NikoLevelUpgradeController(this);
            mCtrl.init();
        }
    }

    @Override
    public void destroy() {
        // The controller is nulled so that a later init() builds a new subscription.
        if (mCtrl != null) {
            mCtrl.destroy();
            mCtrl = null;
        }
        if (mVSmall != null) {
            mVSmall.destroy();
        }
        if (mVBig != null) {
            mVBig.destroy();
        }
        removeAllViews();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public void showSmall(int level) {
        // An existing banner is torn down and removed first, so only one banner shows at a time.
        if (mVSmall != null) {
            mVSmall.destroy();
            removeView(mVSmall);
            mVSmall = null;
        }
        mVSmall = new NikoLevelUpgradeSmallView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The banner wraps its content and sits at the bottom edge, raised by the dp260 dimension.
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp260);
        lp.gravity = Gravity.BOTTOM;
        mVSmall.setLayoutParams(lp);
        mVSmall.setAnimatorListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the slide finishes, the banner stops its sweep and leaves the container.
                if (mVSmall != null) {
                    mVSmall.destroy();
                    removeView(mVSmall);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mVSmall != null) {
                    mVSmall.destroy();
                    removeView(mVSmall);
                    mVSmall = null;
                }
            }
        });
        addView(mVSmall);
        mVSmall.show(level);
    }

    public void showBig(int level) {
        // An older overlay is torn down and removed before a new one replaces it.
        if (mVBig != null) {
            mVBig.destroy();
            removeView(mVBig);
        }
        mVBig = new NikoLevelUpgradeBigView(getContext());
        // The overlay fills the container, so its dimmed background covers the whole area.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVBig.setLayoutParams(lp);
        mVBig.setAnimatorListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Playback ending or being cancelled removes the overlay from the container.
                if (mVBig != null) {
                    mVBig.destroy();
                    removeView(mVBig);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mVBig != null) {
                    mVBig.destroy();
                    removeView(mVBig);
                }
            }
        });
        addView(mVBig);
        mVBig.show(level);
    }
}
