/*
 * Shows a looping Lottie loading animation over the whole activity window. The layout is inflated
 * into the window's decor view only on the first showLoading call. showLoading and hideLoading
 * switch a two-value state that guards repeat calls, and both go through cancelAnimation, which
 * also hides the panel, so the panel is visible only after playAnimation has started it. destroy
 * detaches the inflated layout, so a later showLoading inflates a fresh one.
 */
package com.dallevex.niko.livingroom.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.widgetlifecycle.IWidgetLifecycle;
import com.dallevex.niko.common.widget.NiMoAnimationView;

import huya.com.libcommon.log.LogManager;

public class NikoLivingRoomPlayLoadingView implements IWidgetLifecycle {
    private Activity mActivity;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_LOADING = 2;
    private ViewGroup mDecorView;
    private NiMoAnimationView mLottieLoadingView;
    private View mLoadingPanel;
    private View mRootView;
    private final static String TAG = "NikoLivingRoomPlayStateView";

    private int mState = STATE_NORMAL;

    public NikoLivingRoomPlayLoadingView(Activity activity) {
        this.mActivity = activity;
        // The decor view is the parent the loading layout is added to, so the overlay sits above
        // the activity's content.
        mDecorView = (ViewGroup) mActivity.getWindow().getDecorView();
    }

    @Override
    public void init() {
    }

    /**
     * Runs only when mRootView is null, that is on the first show or after destroy removed it.
     * Inflating with attachToRoot false and then calling addView keeps the layout params from the
     * XML. A repeat count of -1 makes the animation loop until it is cancelled.
     */
    private void initView() {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(mActivity).inflate(R.layout.niko_living_room_play_loading_view, mDecorView, false);
            mDecorView.addView(mRootView);
            mLoadingPanel = mRootView.findViewById(R.id.ll_loading_panel);
            mLottieLoadingView = (NiMoAnimationView) mRootView.findViewById(R.id.loading_lottie_view);
            mLottieLoadingView.setAnimation("niko_common_loading.json");
            mLottieLoadingView.setRepeatCount(-1);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public void hideLoading() {
        mState = STATE_NORMAL;
        cancelAnimation();
    }

    public void showLoading() {
        // mState returns to STATE_NORMAL in hideLoading() and destroy(), so while loading every
        // further call returns here.
        if (mState == STATE_LOADING) {
            return;
        }
        mState = STATE_LOADING;
        initView();
        // Cancelling first hides the panel. playAnimation then shows it again, because isAnimating
        // is false after the cancel.
        cancelAnimation();
        playAnimation();
    }

    @Override
    public void destroy() {
        mState = STATE_NORMAL;
        cancelAnimation();
        // mRootView is cleared only when it was actually attached to this decor view, and clearing
        // it makes the next showLoading re-inflate.
        if (mRootView != null && mRootView.getParent() == mDecorView) {
            mDecorView.removeView(mRootView);
            mRootView = null;
        }
        LogManager.i(TAG, "destroy");
    }

    private void playAnimation() {
        if (mLottieLoadingView != null
                && !mLottieLoadingView.isAnimating()) {
            mLoadingPanel.setVisibility(View.VISIBLE);
            mLottieLoadingView.playAnimation();
        }
    }

    private void cancelAnimation() {
        if (mLottieLoadingView != null
                && mLottieLoadingView.isAnimating()) {
            mLottieLoadingView.cancelAnimation();
        }
        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.GONE);
        }
    }
}
