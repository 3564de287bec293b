/*
 * Plays a one-shot Lottie animation each time this fragment is shown again and stops it when the
 * fragment is hidden or paused. onHiddenChanged posts a restart to the fragment's view. The
 * restart cancels any run in progress, loads the animation JSON from assets, supplies the
 * animation's images through a delegate and plays it once. The listener attached in
 * initViewsAndEvents keeps the animation view visible only while it runs. Nothing else in this
 * class starts playback.
 */
package com.dallevex.niko.audio_pk.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import butterknife.BindView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.duowan.ark.util.BitmapUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseFragment;

import java.io.IOException;
import java.io.InputStream;

public class NikoAudioPkAnimation extends BaseFragment {

    @BindView(R.id.lottie_animation_view)
    NiMoAnimationView mLottieAnimationView;

    /**
     * Visibility follows the animator's state, so the view is on screen only while frames run. A
     * cancel from cancelAnimation below therefore also hides it.
     */
    private AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            mLottieAnimationView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationResume(Animator animation) {
            mLottieAnimationView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationPause(Animator animation) {
            mLottieAnimationView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mLottieAnimationView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mLottieAnimationView.setVisibility(View.GONE);
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_audio_pk_animation;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        mLottieAnimationView.addAnimatorListener(animatorListenerAdapter);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible restarts the animation from the beginning. Becoming hidden stops the
        // run, and the listener then hides the view.
        if (!hidden) {
            toStartAnimation();
        } else {
            cancelAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the host also stops playback. Resuming does not restart it; only the next change
        // from hidden to shown does.
        cancelAnimation();
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onNetworkConnected(int netType) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    private void toStartAnimation() {
        if (getView() == null) {
            return;
        }
        // Posted so the restart runs later on the view's message queue. By the time it runs the
        // view may be gone, which is why the view is checked a second time.
        getView().post(() -> {
            if (getView() == null) {
                return;
            }
            // Cancelling first fires the cancel callback, which hides the view. The new run's
            // onAnimationStart then shows it again.
            cancelAnimation();
            startAnimation();
        });
    }

    private void startAnimation() {
        // Scaling to 0.5 draws the whole animation at half size around the view's pivot.
        mLottieAnimationView.setScaleX(0.5f);
        mLottieAnimationView.setScaleY(0.5f);

        mLottieAnimationView.setAnimation("anim/audio_pk/data.json");
        mLottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getId();
                // The image with id image_0 is replaced by an app drawable. Every other image id
                // is read from anim/audio_pk/images/<id>.png in assets.
                if (fileName.equalsIgnoreCase("image_0")) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.niko_cross_room_pk_icon);
                    return BitmapUtils.scale(bitmap, 120, 120);
                }
                try {
                    // Without a context the assets cannot be opened, so the image is returned as
                    // null.
                    if (getContext() == null) {
                        return null;
                    }
                    // try-with-resources closes the stream after decoding. A failure to open or
                    // read lands in the catch, and the method returns null.
                    try (InputStream in = getContext().getAssets().open("anim/audio_pk/images/" + fileName + ".png")) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        return BitmapUtils.scale(bitmap, 120, 120);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        // A repeat count of zero means one pass, after which onAnimationEnd hides the view.
        mLottieAnimationView.setRepeatCount(0);
        mLottieAnimationView.playAnimation();
    }

    private void cancelAnimation() {
        // Only a running animation is cancelled, so no cancel callback fires when nothing is
        // playing.
        if (mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
        }
    }

}
