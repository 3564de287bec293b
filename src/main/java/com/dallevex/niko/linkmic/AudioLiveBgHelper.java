/*
 * Builds the still-or-animated background used for an audio-only broadcast and hands it to
 * NikoCameraOffscreenRenderHelper as the no-camera background plus a viewport. Each redraw paints
 * a background image (or a solid color until it loads), then a circular avatar, and, while an
 * animation run is active, a Lottie wave frame behind the avatar. The constructor starts loading
 * the background and listening for cross-room status; init registers the volume handler, closes
 * the camera and loads the avatar, whose arrival triggers the first redraw. A positive local
 * volume report starts a frame timer that redraws at mFps until one pass of the wave animation has
 * played; destroy releases the subscriptions.
 */
package com.dallevex.niko.linkmic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.bumptech.glide.load.DecodeFormat;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.broadcast.util.NikoCameraOffscreenRenderHelper;
import com.dallevex.niko.broadcast.widget.CameraPushViewForOffScreenRender;
import com.dallevex.niko.common.utils.LottieScaleUtil;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.opengl.util.OpenglScaleUtil;
import huya.com.libcommon.utils.BitmapUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AudioLiveBgHelper {

    private static final String TAG = "AudioLiveBgHelper";
    private static final int AVATAR_SIZE = 144;
    private CameraPushViewForOffScreenRender mCameraPushView;
    /**
     * Set whenever the push view may have a new size, so the next redraw recomputes mSize from the
     * view's current dimensions; volatile because it is written from posted runnables and read
     * inside the synchronized redraw.
     */
    private volatile boolean mIsNeedCalSize = true;

    /**
     * Viewport from fitting the video size into the push view with ClipBounds scaling; it is null
     * until the first redraw, which always computes it because the flag starts true.
     */
    private OpenglScaleUtil.Size mSize;

    private Bitmap mAvatarBitmap;
    private String mAvatarUrl;

    /**
     * Subscription of the current frame timer; showVolumeIndication starts a new run only when
     * this is null or disposed, so only one run plays at a time.
     */
    private Disposable mAnimator;
    private Bitmap mBgBitmap;
    /**
     * Offscreen bitmap at the video resolution that every redraw paints over in full and passes on
     * as the no-camera background; it and mCanvas are created once and reused.
     */
    private Bitmap mCanvasBitmap;
    private Canvas mCanvas;
    private Disposable mLoadAvatarUrl;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mFps;
    private Cancellable mLoadComposition;
    private LottieComposition mLottieComposition;
    /**
     * Latest cross-room status; CROSS_ROOM_SUCCEED moves the avatar and wave to the vertical
     * center of the frame.
     */
    private NikoAnchorPKController.CrossRoomStatus mCrossRoomStatus = NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE;
    private Disposable mCrossRoomStateDisposable;
    private LottieDrawable mLottieDrawable;

    private MediaSDKWrapper.SimpleEventHandler mAgoraHandler = new MediaSDKWrapper.SimpleEventHandler() {
        @Override
        public void onVolumeIndication(HYInteractiveLiveProxy.AudioVolumeInfo[] speakers, int totalVolume) {
            super.onVolumeIndication(speakers, totalVolume);
            for (HYInteractiveLiveProxy.AudioVolumeInfo speaker : speakers) {
                // Only the entry whose uid reports 0 drives the wave; the loop stops at the first
                // such entry and ignores the others.
                if (speaker.uid.getAgoraUid() == 0) {
                    showVolumeIndication(speaker.volume);
                    return;
                }
            }
        }
    };

    /**
     * Width and height are the output video size used for the canvas and avatar layout; fps sets
     * the frame timer period as 1000 / fps milliseconds, truncated.
     */
    public AudioLiveBgHelper(int videoWidth, int videoHeight, int fps) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mFps = fps;

        // Loaded at the video size so it can be drawn at (0, 0) to cover the canvas; until it
        // arrives, redraws use a plain color fill instead.
        ImageLoadManager.getInstance().
                with(getContext()).
                override(videoWidth, videoHeight).//限制分辨率
                decodeFormat(DecodeFormat.PREFER_ARGB_8888).
                res(R.drawable.audio_live_bg).
                asBitmap(new RequestConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        mBgBitmap = bitmap;
                        KLog.debug(TAG, "load bg success");
                    }

                    @Override
                    public void onFail(String errorInfo, Drawable errDrawable) {
                        KLog.error(TAG, "load bg failed: " + errorInfo);
                    }
                });

        // Keeps mCrossRoomStatus current so later redraws pick the right vertical layout; the
        // subscription lives until destroy.
        mCrossRoomStateDisposable = NikoAnchorPKController.getInstance().getCrossRoomStatusSubject().subscribe(new Consumer<NikoAnchorPKController.CrossRoomStatus>() {
            @Override
            public void accept(NikoAnchorPKController.CrossRoomStatus crossRoomStatus) throws Exception {
                mCrossRoomStatus = crossRoomStatus;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    private Context getContext() {
        return NiMoApplication.getContext();
    }

    /**
     * Detaches the volume handler and stops the avatar load, frame timer, Lottie load and status
     * subscription; the offscreen bitmaps are kept.
     */
    public void destroy() {
        MediaSDKWrapper.getInstance().removeHandler(mAgoraHandler);
        if (mLoadAvatarUrl != null && !mLoadAvatarUrl.isDisposed()) {
            mLoadAvatarUrl.dispose();
            mLoadAvatarUrl = null;
        }
        if (mAnimator != null) {
            mAnimator.dispose();
        }
        if (mLoadComposition != null) {
            mLoadComposition.cancel();
            mLoadComposition = null;
        }
        if (mCrossRoomStateDisposable != null && !mCrossRoomStateDisposable.isDisposed()) {
            mCrossRoomStateDisposable.dispose();
            mCrossRoomStateDisposable = null;
        }
    }

    /**
     * When the new view has not been laid out yet (zero width or height), the resize and redraw
     * are posted to run after layout, so the viewport is not fitted to a 0 by 0 view.
     */
    public synchronized void changeCamera(CameraPushViewForOffScreenRender view) {
        if (view == null) {
            return;
        }
        mCameraPushView = view;
        if (mCameraPushView.getWidth() == 0 || mCameraPushView.getHeight() == 0) {
            mCameraPushView.post(new Runnable() {
                @Override
                public void run() {
                    mIsNeedCalSize = true;
                    updateVolumeIndicatorDrawable(-1);
                }
            });
        } else {
            mIsNeedCalSize = true;
            updateVolumeIndicatorDrawable(-1);
        }
    }

    /**
     * Bridges the image loader's callback into the emitter: a success emits the bitmap and
     * completes, a failure emits an error, and neither is sent once the subscriber has disposed.
     * An empty or null URL loads the placeholder avatar resource instead.
     */
    private void getAvatarBitmap(final ObservableEmitter<Bitmap> observableEmitter, String avatarUrl) {
        RequestConfig.RequestConfigureBuilder builder = ImageLoadManager.getInstance().with(getContext());
        if (TextUtils.isEmpty(avatarUrl)) {
            builder.res(R.drawable.place_holder_avatar_circle);
        } else {
            builder.url(avatarUrl);
        }
        builder.decodeFormat(DecodeFormat.PREFER_ARGB_8888)
                .asBitmap(new RequestConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onNext(bitmap);
                            observableEmitter.onComplete();
                        }
                    }

                    @Override
                    public void onFail(final String errorInfo, Drawable errDrawable) {
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onError(new RuntimeException(errorInfo));
                        }
                    }
                });
    }

    /**
     * Must run before the first redraw, because updateVolumeIndicatorDrawable reads the push view
     * set here. Calling it again disposes any pending avatar load before starting a new one.
     */
    public void init(String avatar, CameraPushViewForOffScreenRender cameraPushView) {
        if (mLoadAvatarUrl != null && !mLoadAvatarUrl.isDisposed()) {
            mLoadAvatarUrl.dispose();
        }
        MediaSDKWrapper.getInstance().addHandler(mAgoraHandler);
        mAvatarUrl = avatar;
        mCameraPushView = cameraPushView;
        // The camera is closed here so the offscreen renderer shows the background set by
        // setNoCameraBg instead of a camera image.
        NikoCameraOffscreenRenderHelper.getInstance().closeCamera();
        mLoadAvatarUrl = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> observableEmitter) throws Exception {
                getAvatarBitmap(observableEmitter, mAvatarUrl);
            }
        }).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                mAvatarBitmap = bitmap;
                // Avatars are scaled to 144 by 144 because the redraw centers the avatar using the
                // fixed AVATAR_SIZE, not the bitmap's real size.
                if (mAvatarBitmap.getWidth() != AVATAR_SIZE || mAvatarBitmap.getHeight() != AVATAR_SIZE) {
                    mAvatarBitmap = BitmapUtil.zoomBitmap(mAvatarBitmap, AVATAR_SIZE, AVATAR_SIZE, true);
                }
                // Replaces the square bitmap with its circular copy; createCycleAvatarBitmap reads
                // mAvatarBitmap, so it must run after the resize above.
                mAvatarBitmap = createCycleAvatarBitmap();
                updateVolumeIndicatorDrawable(-1);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed load leaves no avatar, so the redraw paints only the background and
                // skips the wave as well.
                mAvatarBitmap = null;
                updateVolumeIndicatorDrawable(-1);
            }
        });
    }

    /**
     * A realFrameTime of -1 paints a still frame with no wave; a value of 0 or more is a time in
     * milliseconds into the wave animation, which requires the Lottie composition and drawable to
     * be loaded. Synchronized so frame-timer redraws and those from init or changeCamera do not
     * paint the shared canvas at the same time.
     */
    private synchronized void updateVolumeIndicatorDrawable(long realFrameTime) {
        int height = mCameraPushView.getHeight();
        int width = mCameraPushView.getWidth();
        if (mIsNeedCalSize) {
            mSize = OpenglScaleUtil.calcFitSize(mVideoWidth, mVideoHeight, width, height, OpenglScaleUtil.ScaleMode.ClipBounds);
            mIsNeedCalSize = false;
        }
        if (mCanvas == null) {
            // ARGB_4444 halves the memory of this full-resolution buffer compared with ARGB_8888,
            // at reduced color depth.
            mCanvasBitmap = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.ARGB_4444);
            mCanvas = new Canvas(mCanvasBitmap);
        }
        if (mBgBitmap != null) {
            mCanvas.drawBitmap(mBgBitmap, 0, 0, null);
        } else {
            mCanvas.drawColor(Color.parseColor("#800040"));
        }
        final int translateY;
        // Example with a 640-pixel-high video: the avatar center sits at y = 320 during a
        // successful cross-room link and at 640 * 190 / 640 = 190 otherwise.
        if (mCrossRoomStatus == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED) {
           translateY = mVideoHeight / 2;
        } else {
            translateY = mVideoHeight * 190 / 640;
        }
        if (mAvatarBitmap != null) {
            if (realFrameTime >= 0) {
                // Example: frame time 2066 ms over a 2000 ms composition gives 1.033, clamped to 1
                // on the next line, so the last frames hold the final pose.
                float progress = realFrameTime / mLottieComposition.getDuration();
                progress = Math.min(progress, 1f);
                mLottieDrawable.setProgress(progress);
                mCanvas.save();
                // Centers the wave horizontally; vertically it is centered a little below the
                // avatar, e.g. for translateY 190 the center is at 190 * 10 / 9.7, about 195.9.
                final int offsetX = (mVideoWidth - mLottieDrawable.getIntrinsicWidth()) / 2;
                final int offsetY;
                if (mCrossRoomStatus == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED) {
                     offsetY = (int) (translateY * 10f / 9.81f - mLottieDrawable.getIntrinsicHeight() / 2);
                } else {
                    offsetY = (int) (translateY * 10f / 9.7f - mLottieDrawable.getIntrinsicHeight() / 2);
                }
                mCanvas.translate(offsetX, offsetY);
                mLottieDrawable.draw(mCanvas);
                mCanvas.restore();
            }
            // Drawn after the wave so the avatar covers the wave's center; the top-left corner is
            // the avatar center minus half of AVATAR_SIZE (72).
            mCanvas.drawBitmap(mAvatarBitmap, mVideoWidth / 2 - AVATAR_SIZE / 2, translateY - AVATAR_SIZE / 2, null);
        }
        NikoCameraOffscreenRenderHelper.getInstance().setNoCameraBg(mCanvasBitmap);
        // The viewport is passed on every redraw, so a size change recomputed above takes effect
        // on the next frame.
        NikoCameraOffscreenRenderHelper.getInstance().setViewPort(mSize.x, mSize.y, mSize.width, mSize.height);
    }

    /**
     * Draws an opaque circle inscribed in the avatar's width, then draws the avatar with SRC_IN so
     * only pixels inside the circle keep the avatar and the corners stay transparent; for a
     * 144-pixel avatar the circle has center (72, 72) and radius 72.
     */
    private Bitmap createCycleAvatarBitmap() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        Bitmap output = Bitmap.createBitmap(mAvatarBitmap.getWidth(), mAvatarBitmap.getHeight(), mAvatarBitmap.getConfig());
        Canvas canvas = new Canvas(output);
        canvas.drawCircle(mAvatarBitmap.getWidth() / 2, mAvatarBitmap.getHeight() / 2, mAvatarBitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mAvatarBitmap, 0, 0, paint);
        paint.setXfermode(null);
        return output;
    }

    private void startVolumeWaveAnimator() {
        if (mLottieComposition == null) {
            if (mLoadComposition == null) {
                // The global Lottie scale is lowered only while this composition loads and is
                // reset in the load callback, so the wave's intrinsic size reflects the 0.55
                // scale.
                LottieScaleUtil.setLottieScale(0.55f);
                mLoadComposition = LottieComposition.Factory.fromAssetFileName(getContext(), "anim/audio_live_wave_bg.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        mLottieComposition = composition;
                        mLottieDrawable = new LottieDrawable();
                        mLottieDrawable.setComposition(composition);
                        LottieScaleUtil.resetLottieScale();
                    }
                });
            }
            // The first positive volume only starts the load; no frames play until a later
            // positive volume report arrives after the composition has loaded.
            return;
        }
        // Ticks needed to cover one pass of the animation plus two extra; e.g. at 15 fps the
        // period is 1000 / 15 = 66 ms, and a 2000 ms composition gives 2000 / 66 = 30 + 2 = 32
        // ticks, numbered 0 to 31.
        int count = ((int) mLottieComposition.getDuration() / (1000 / mFps)) + 2;
        mAnimator = Flowable.intervalRange(0, count, 0, 1000 / mFps, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The frame time uses the exact 1000 / fps ratio rather than the truncated
                        // period, e.g. tick 31 at 15 fps maps to 31 * 1000 / 15 = 2066 ms.
                        long realFrameTime = (aLong * 1000L / mFps);
                        updateVolumeIndicatorDrawable(realFrameTime);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Zero or negative volumes never start or stop the wave; a run already playing finishes its
     * single pass on its own.
     */
    private synchronized void showVolumeIndication(int volume) {
        if (volume > 0 && (mAnimator == null || mAnimator.isDisposed())) {
            startVolumeWaveAnimator();
        }
    }
}
