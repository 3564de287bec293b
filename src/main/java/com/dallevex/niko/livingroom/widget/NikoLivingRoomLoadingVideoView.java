/*
 * A full-size loading overlay that blocks touches to the views under it and loops a Lottie spinner
 * while it is attached and visible. On attach it posts a task that, after 30 seconds, replaces the
 * loading text with a network error tip. On detach the spinner stops, the task is removed from the
 * queue, and the task's reference to the view is cleared, so a run that has already been taken off
 * the queue does nothing.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;

import huya.com.libcommon.utils.ResourceUtils;

public class NikoLivingRoomLoadingVideoView extends FrameLayout {

    private TextView           mTvLoading;
    private ServerErrorTipsTask mServerErrorTipsTask;
    private NiMoAnimationView mLottieAnimationView;

    public NikoLivingRoomLoadingVideoView(Context context) {
        this(context, null);
    }

    public NikoLivingRoomLoadingVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoLivingRoomLoadingVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.niko_living_room_loading_view, this, true);
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps taps from reaching the player or controls under the
                // overlay while it loads.
                return true;
            }
        });
        mTvLoading = view.findViewById(R.id.tv_loading);
        mLottieAnimationView = view.findViewById(R.id.loading_lottie_view);
        mLottieAnimationView.setAnimation("niko_common_loading.json");
        // repeat forever
        mLottieAnimationView.setRepeatCount(-1);
        mLottieAnimationView.playAnimation();
    }

    /**
     * The anchor variant appends "..." to the loading text; while the view is detached the call
     * does nothing.
     */
    public void updateTips(boolean anchor) {
        if (isAttachedToWindow()) {
            if (anchor) {
                mTvLoading.setText(String.format("%s...", ResourceUtils.getString(R.string.common_loading)));
            } else {
                mTvLoading.setText(ResourceUtils.getString(R.string.common_loading));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();

        mServerErrorTipsTask = new ServerErrorTipsTask(this);
        // Each attach posts a new 30-second timer, so the countdown restarts every time the
        // overlay is attached again.
        this.postDelayed(mServerErrorTipsTask, 30000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
        if (mServerErrorTipsTask != null) {
            // Clearing the back reference makes a task that has already been dequeued skip its
            // update.
            mServerErrorTipsTask.mLoadingVideoView = null;
            this.removeCallbacks(mServerErrorTipsTask);

        }
    }

    private void startAnimation() {
        if(mLottieAnimationView != null && !mLottieAnimationView.isAnimating()){
            mLottieAnimationView.playAnimation();
        }
    }

    private void cancelAnimation() {
        if(mLottieAnimationView != null && mLottieAnimationView.isAnimating()){
            mLottieAnimationView.cancelAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if(visibility == VISIBLE){
            startAnimation();
        }else{
            cancelAnimation();
        }
    }

    /**
     * A static nested class, so it holds the view only through mLoadingVideoView, which detach
     * sets to null.
     */
    private static class ServerErrorTipsTask implements Runnable {
        NikoLivingRoomLoadingVideoView mLoadingVideoView;

        public ServerErrorTipsTask(NikoLivingRoomLoadingVideoView loadingVideoView) {
            this.mLoadingVideoView = loadingVideoView;
        }

        @Override
        public void run() {
            if (mLoadingVideoView != null && mLoadingVideoView.isAttachedToWindow()) {
                mLoadingVideoView.mTvLoading.setText(R.string.living_room_end_network_error_tips);
            }
        }
    }

}
