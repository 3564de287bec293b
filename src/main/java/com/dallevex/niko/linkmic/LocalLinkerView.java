/*
 * Shows the local participant's camera preview in a link-mic session, streams its frames out
 * through MediaSDKWrapper, and draws a speaking indicator on top. CameraPushView renders the
 * camera; each processed texture comes back through onFrameUpdate and is forwarded to the SDK,
 * while a render timer at 1000/mFps ms asks the camera view to draw. Volume reports from
 * mAgoraHandler go to showVolumeIndication. With the camera open, it drives a frame counter that
 * the post-frame GL hook uses to blend a Lottie wave into a corner of the video. With no camera,
 * it runs an Rx animator that redraws a background bitmap with the avatar and a wave. Instances
 * come from Builder, and onDetachedFromWindow tears down the publishing, the handler, the timers
 * and the camera.
 */
package com.dallevex.niko.linkmic;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.broadcast.widget.CameraPushView;
import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.beautysdk.display.TextureBlitRenderer;
import huya.com.libcommon.beautysdk.glutils.GlUtil;
import huya.com.libcommon.beautysdk.inter.PostFrameProcessListener;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.permission.PermissionUtils;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LocalLinkerView extends FrameLayout implements CameraPushView.FrameListener, View.OnClickListener {
    private static final String TAG = "LocalLinkerView";
    /**
     * Column-major 4x4 matrix that keeps x and maps y to 1 - y, flipping texture coordinates
     * vertically.
     */
    private static final float[] FLIP_Y_MATRIX = new float[] {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 1.0f
    };
    /**
     * Video size in pixels; it sizes the camera output, the publish config, the camera-mode
     * overlay bitmap and the no-camera background.
     */
    private final int mVideoWidth;
    private final int mVideoHeight;
    /**
     * Also sets the render-timer and animator periods as 1000 / mFps ms, so it must be non-zero.
     */
    private int mFps;
    private final int mBitrate;
    private long mRoomId;
    private BaseActivity mBaseActivity;

    private boolean mAudioMode = false;
    /**
     * Stays 0 until setMyAgoraId is called; this class only stores it.
     */
    private int mMyAgoraId = 0;

    private CameraPushView mCameraPushView;
    private FrameLayout mContainer;
    private long mAttachTime;
    private Bitmap mAvatarBitmap;
    private Bitmap mBitmap;
    private TextureBlitRenderer mBlitRenderer;
    private LottieDrawable mVolumeAnimation;
    private LottieComposition mVolumeComposition;
    /**
     * Set by showVolumeIndication and read by the post-frame hook, which advances mAnimationFrame
     * once per rendered frame while this is true.
     */
    private boolean mAnimatingVolumeWave;
    /**
     * Frame index into mVolumeComposition; it wraps to 0 after the composition's last frame and is
     * held at 0 while not animating.
     */
    private int mAnimationFrame;
    /**
     * Decides whether the wave starts another pass when the current one ends; a zero-volume report
     * clears it so the running pass finishes and stops.
     */
    private boolean mLoopAnimatingVolumeWave;

    // for audio only linker
    private LottieComposition mLottieComposition;
    private LottieDrawable mLottieDrawable;

    private Listener mListener;

    private View mBtnAudioMode;
    private View mBtnOpenCamera;
    private View mBtnSwitchCamera;
    private View mBtnCloseMenu;
    private TextView mNickName;
    private View mMenuContainer;
    private Disposable mCheckVideoTimer;
    private Disposable mCountdownDisposable;
    private TextView mTxtCountDown;
    /**
     * Single GL texture name, generated on the first post-processed frame and reused for each
     * later upload of mBitmap.
     */
    private int[] mVolumeIndicatorTexture;

    /**
     * Keeps the post-frame hook idle until the camera wave composition has loaded and
     * mVolumeAnimation is set up.
     */
    private boolean mVolumeCompositionLoadingComplete = false;

    /**
     * Private; callers go through Builder, which supplies the defaults.
     */
    private LocalLinkerView(@NonNull Context context,
                          int videoWidth,
                          int videoHeight,
                          int fps,
                          int bitrate,
                          long roomId) {
        super(context);
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mFps = fps;
        mBitrate = bitrate;
        mRoomId = roomId;
        // Called after the size fields are set, because init uses them to size the camera view and
        // the overlay bitmap.
        init(context);
    }

    public void setMyAgoraId(int myAgoraId) {
        mMyAgoraId = myAgoraId;
    }

    public int getMyAgoraId() {
        return mMyAgoraId;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setNickName(String nickName) {
        mNickName.setText(nickName);
    }

    private void init(Context context) {
        // mBaseActivity stays null when the view is built from any other kind of Context.
        if (context instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) context;
        }

        // Registered for the view's whole life. It is removed in onDetachedFromWindow.
        MediaSDKWrapper.getInstance().addHandler(mAgoraHandler);

        // Inflated with attachToRoot false and then added by hand, so mContainer is the layout's
        // own root and can host the camera view.
        mContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.niko_layout_local_linker_view, this, false);
        addView(mContainer);

        // findViewById on this view also searches the children of mContainer.
        mNickName = (TextView) findViewById(R.id.txt_name);
        mMenuContainer = findViewById(R.id.menu_container);
        mBtnCloseMenu = findViewById(R.id.btn_close);
        mBtnSwitchCamera = findViewById(R.id.btn_switch_camera);
        mBtnAudioMode = findViewById(R.id.btn_audio_mode);
        mBtnOpenCamera = findViewById(R.id.btn_open_camera);
        mTxtCountDown = (TextView) findViewById(R.id.txt_count_down);

        mCameraPushView = new CameraPushView(getContext());
        mCameraPushView.setBeautyEnable(true);
        mCameraPushView.addFrameListener(this);
        mCameraPushView.setVideoSize(mVideoWidth, mVideoHeight);
        // Index 0 puts the camera preview under every overlay that comes from the layout (name,
        // menu, countdown).
        mContainer.addView(mCameraPushView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setOnClickListener(this);
        // Stopping the link and hiding the menu both happen only when a listener is set; with
        // none, the button does nothing.
        mBtnCloseMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.stopLinkMic();
                    closeMenu();
                }
            }
        });
        mBtnOpenCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioMode = false;
                openCamera();
                closeMenu();
            }
        });
        mBtnAudioMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioMode = true;
                closeCamera();
                closeMenu();
            }
        });
        mBtnSwitchCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioMode = false;
                switchCamera();
                closeMenu();
            }
        });

        // Square overlay bitmap 2/9 of the video width on each side; for the default width of 240
        // that is 480 / 9 = 53 px.
        mBitmap = Bitmap.createBitmap(mVideoWidth * 2 / 9, mVideoWidth * 2 / 9, Bitmap.Config.ARGB_8888);

        // Loads asynchronously; until the callback runs, the post-frame hook returns at once.
        LottieComposition.Factory.fromAssetFileName(getContext(), "anim/linkmic/volume_wave_camera.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                mVolumeComposition = composition;
                mVolumeAnimation = new LottieDrawable();
                mVolumeAnimation.setComposition(mVolumeComposition);
                // Scales the composition so its width fills the bitmap; for example, a 106-wide
                // composition in a 53 px bitmap gets scale 0.5.
                mVolumeAnimation.setScale(mBitmap.getWidth() * 1.0f / mVolumeComposition.getBounds().width());
                mVolumeCompositionLoadingComplete = true;
            }
        });

        // Issues GLES calls, so it only works where the camera view's GL context is current, after
        // each camera frame has been processed.
        mCameraPushView.setPostFrameProcessListener(new PostFrameProcessListener() {
            @Override
            public void postProcessFrame(int width, int height) {
                if (mVolumeAnimation == null || mVolumeCompositionLoadingComplete == false) {
                    return;
                }
                // Counts one animation frame per video frame. When the count passes
                // getDurationFrames it goes back to 0, and the wave keeps playing only if
                // mLoopAnimatingVolumeWave was set in the meantime.
                if (mAnimatingVolumeWave) {
                    ++mAnimationFrame;
                    if (mAnimationFrame > mVolumeComposition.getDurationFrames()) {
                        if (mLoopAnimatingVolumeWave) {
                            mAnimatingVolumeWave = true;
                        } else {
                            mAnimatingVolumeWave = false;
                        }
                        mAnimationFrame = 0;
                    }
                } else {
                    mAnimationFrame = 0;
                }
                mVolumeAnimation.setFrame(mAnimationFrame);

                // Builds a quad in normalized device coordinates. It ends at x = tx and y = ty,
                // and measures 4/9 of the short side. For a 240x240 frame: tx = 1, ty = -1 and sx
                // = sy = 0.444, giving the bottom-right square, which covers 2/9 of the viewport
                // like mBitmap. For 240x320: x runs from 0.556 to 1 and y from -0.75 to -0.417.
                int d1 = Math.min(width, height);
                int d2 = Math.min(width, height);
                float tx = (float)d1 / width;
                float ty = (float)-d2 / height;
                float sx = (float)d1 * 4 / 9 / width;
                float sy = (float)d2 * 4 / 9 / height;

                // The texture is given the size mVideoWidth x mVideoHeight times 2/9, and
                // texImage2D later redefines it from mBitmap's own size.
                if (mVolumeIndicatorTexture == null) {
                    mVolumeIndicatorTexture = new int[1];
                    GLES20.glGenTextures(1, mVolumeIndicatorTexture, 0);
                    GlUtil.initEffectTexture(mVideoWidth * 2 / 9, mVideoHeight * 2 / 9, mVolumeIndicatorTexture, GLES20.GL_TEXTURE_2D);
                }

                if (mBlitRenderer == null) {
                    mBlitRenderer = new TextureBlitRenderer();
                    mBlitRenderer.init();
                    // The vertices are computed only when the renderer is first created, so they
                    // keep the frame size of that first call.
                    mBlitRenderer.setVertices(new float[] {tx - sx, ty, tx - sx, ty + sy, tx, ty, tx, ty + sy});
                }

                // The bitmap is cleared to transparent before each draw so earlier wave frames do
                // not pile up.
                Canvas canvas = new Canvas(mBitmap);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mVolumeAnimation.draw(canvas);

                // glGetError reads and discards any pending GL error flag; none of the results are
                // checked.
                GLES20.glGetError();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mVolumeIndicatorTexture[0]);
                GLES20.glGetError();
                // Uploads the freshly drawn bitmap as level 0 of the bound texture, once per video
                // frame.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);

                // Alpha blending lets the transparent parts of the wave show the camera image
                // beneath.
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glGetError();
                mBlitRenderer.draw(0, 0, width, height, mVolumeIndicatorTexture[0]);
                GLES20.glGetError();
            }
        });
    }

    /**
     * Disposes only a live timer and then clears the field; onClick treats a non-null, live timer
     * as the sign that the menu is showing.
     */
    private void stopMenuTimer() {
        if (mDismissMenuTimer != null && !mDismissMenuTimer.isDisposed()) {
            mDismissMenuTimer.dispose();
            mDismissMenuTimer = null;
        }
    }

    /**
     * Only hides the menu; any pending auto-dismiss timer keeps running.
     */
    private void closeMenu() {
        mMenuContainer.setVisibility(INVISIBLE);
    }

    private Disposable mLoadAvatarUrl;
    private String mAvatarUrl;
    /**
     * Each call disposes the previous load, so a slow result for an older URL cannot overwrite a
     * newer avatar. An empty or null URL loads the placeholder resource instead.
     */
    public void setAvatar(String avatarUrl) {
        mAvatarUrl = avatarUrl;
        if (mLoadAvatarUrl != null) {
            mLoadAvatarUrl.dispose();
        }
        mLoadAvatarUrl = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final ObservableEmitter<Bitmap> observableEmitter) throws Exception {
                // Reads mAvatarUrl when subscribe runs; create is not given a scheduler here, so
                // that happens during the subscribe call below.
                if (TextUtils.isEmpty(mAvatarUrl)) {
                    ImageLoadManager.getInstance().with(getContext())
                            .res(R.drawable.place_holder_avatar_circle)
                            .asBitmap(new RequestConfig.BitmapListener() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    // Emits only while the subscription is live, so a load that
                                    // setAvatar or onDetachedFromWindow disposed delivers nothing.
                                    if (!observableEmitter.isDisposed()) {
                                        observableEmitter.onNext(bitmap);
                                        observableEmitter.onComplete();
                                    }
                                }

                                @Override
                                public void onFail(String s, Drawable drawable) {
                                    if (!observableEmitter.isDisposed()) {
                                        observableEmitter.onError(new RuntimeException(s));
                                    }
                                }
                            });
                } else {
                    ImageLoadManager.getInstance().with(getContext())
                            .url(mAvatarUrl, RequestConfig.UrlSize.SMALL)
                            .error(R.drawable.place_holder_avatar_circle)
                            .asBitmap(new RequestConfig.BitmapListener() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    if (!observableEmitter.isDisposed()) {
                                        observableEmitter.onNext(bitmap);
                                        observableEmitter.onComplete();
                                    }
                                }

                                @Override
                                public void onFail(String s, Drawable drawable) {
                                    if (!observableEmitter.isDisposed()) {
                                        observableEmitter.onError(new RuntimeException(s));
                                    }
                                }
                            });
                }
            }
        }).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                mAvatarBitmap = bitmap;
                // -1 redraws the no-camera background with the avatar but without a wave frame.
                updateVolumeIndicatorDrawable(-1);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the avatar is dropped, so the no-camera background is drawn with no
                // avatar ring at all.
                mAvatarBitmap = null;
                updateVolumeIndicatorDrawable(-1);
            }
        });
    }

    /**
     * Starts rendering, configures and starts the SDK publish, then arms a 10-second watchdog.
     * Only onLocalVideoStats reporting a non-zero sent bitrate, or stopPublishing, cancels the
     * watchdog; if it fires, a toast is shown and the listener is asked to stop the link.
     */
    public void startPublishing() {
        LogManager.i(TAG, "startPublishing");
        startRenderTimer();
        MediaSDKWrapper.getInstance().setPublishConfig("", "", mFps, mBitrate, mVideoWidth, mVideoHeight);
        KLog.info(TAG, "LocalLinkerView startPublish");
        MediaSDKWrapper.getInstance().startPublishlinkMic(null);

        mCheckVideoTimer = Observable.timer(10, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long o) throws Exception {
                        // With no listener, the watchdog fires without any visible effect.
                        if (mListener != null) {
                            KLog.info(TAG, "LocalLinkerView startPublishing no io data for 10s");
                            ToastUtil.showShort(R.string.device_can_not_support_link_mic);
                            mListener.stopLinkMic();
                        }
                    }
                });
    }

    /**
     * Disposes the watchdog so it cannot end the link after publishing has already stopped.
     */
    public void stopPublishing() {
        LogManager.i(TAG, "stopPublishing");
        MediaSDKWrapper.getInstance().stopPublish();
        if (mCheckVideoTimer != null) {
            mCheckVideoTimer.dispose();
            mCheckVideoTimer = null;
        }
    }

    public void onResume() {
        LogManager.i(TAG, "onResume");
        mCameraPushView.onResume();
        // Audio mode survives pause and resume, so the camera is reopened only when the user had
        // not chosen audio.
        if (!mAudioMode) {
            mCameraPushView.openCamera();
        }
        startRenderTimer();
    }

    /**
     * Always closes the camera; the mode flag, not the camera state, decides whether onResume
     * reopens it.
     */
    public void onPause() {
        LogManager.i(TAG, "onPause");
        mCameraPushView.onPause();
        mCameraPushView.closeCamera();
        stopRenderTimer();
    }

    public void switchCamera() {
        mCameraPushView.switchCamera();
    }

    /**
     * Without CAMERA permission nothing opens here; the listener is asked to request it, and
     * nothing in this view retries once permission is granted.
     */
    public void openCamera() {
        if (PermissionUtils.hasSelfPermissions(getContext(), Manifest.permission.CAMERA)) {
            openCameraImpl();
        } else {
            if (mListener != null) {
                mListener.requestCameraPermission();
            }
        }
    }

    private void openCameraImpl() {
        mCameraPushView.openCamera();
    }

    public void closeCamera() {
        closeCameraImpl();
    }

    private void closeCameraImpl() {
        mCameraPushView.closeCamera();
    }

    private Disposable mTimer;
    private Disposable mDismissMenuTimer;
    /**
     * Stops any earlier interval first so only one render loop runs. The period uses integer
     * division: 15 fps gives 66 ms, about 15.2 ticks a second. onBackpressureDrop drops ticks that
     * arrive while a render request is still being handled.
     */
    private void startRenderTimer() {
        stopRenderTimer();
        mTimer = Flowable.interval(1000 / mFps, TimeUnit.MILLISECONDS,  Schedulers.io())
                .onBackpressureDrop()
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // requestRender is called from the io scheduler thread, not the main
                        // thread.
                        mCameraPushView.requestRender();
                    }
                });
    }

    public void setZOrderMediaOverlay(boolean b) {
        mCameraPushView.setZOrderMediaOverlay(b);
    }

    /**
     * Disposes the render interval; mTimer keeps its reference, and startRenderTimer replaces it.
     */
    private void stopRenderTimer() {
        if (mTimer != null) {
            mTimer.dispose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Used only to log how long the view stayed attached.
        mAttachTime = System.currentTimeMillis();
    }

    @Override
    protected void onDetachedFromWindow() {
        long time = System.currentTimeMillis() - mAttachTime;
        LogManager.i(TAG, "onDetachedFromWindow:" + time);
        super.onDetachedFromWindow();

        // Teardown order: stop publishing and its watchdog, unregister the SDK handler, cancel the
        // menu timer, avatar load, animator and composition load, then close the camera. onPause
        // then also stops the render timer.
        stopPublishing();
        MediaSDKWrapper.getInstance().removeHandler(mAgoraHandler);
        stopMenuTimer();

        if (mLoadAvatarUrl != null) {
            mLoadAvatarUrl.dispose();
        }

        if (mAnimator != null) {
            mAnimator.dispose();
        }
        if (mLoadComposition != null) {
            mLoadComposition.cancel();
            mLoadComposition = null;
        }

        mCameraPushView.closeCamera();
        onPause();
    }

    @Override
    public void onFrameUpdate(int textureId, int width, int height, long timestamp) {
        MediaSDKWrapper.getInstance().onFrameUpdate(textureId, width, height, timestamp);
    }

    @Override
    public void onClick(View v) {
        // The listener hears about every tap, even those that are ignored during the countdown.
        if (mListener != null) {
            mListener.onClick();
        }
        // While the countdown is running, taps change nothing in the menu.
        if (mCountdownDisposable != null && !mCountdownDisposable.isDisposed()) {
            return;
        }

        // A live dismiss timer means the menu is showing, so this tap hides it. Otherwise the menu
        // is shown with the countdown text hidden.
        if (mDismissMenuTimer != null && !mDismissMenuTimer.isDisposed()) {
            stopMenuTimer();
            mMenuContainer.setVisibility(INVISIBLE);
            return;
        } else {
            mMenuContainer.setVisibility(VISIBLE);
            mTxtCountDown.setVisibility(INVISIBLE);
        }

        // With no open camera, only the open-camera button is offered; with one, switching and
        // audio mode are offered instead.
        if (mCameraPushView.getCamera() == null) {
            mBtnSwitchCamera.setVisibility(INVISIBLE);
            mBtnAudioMode.setVisibility(INVISIBLE);
            mBtnOpenCamera.setVisibility(VISIBLE);
        } else {
            mBtnSwitchCamera.setVisibility(VISIBLE);
            mBtnAudioMode.setVisibility(VISIBLE);
            mBtnOpenCamera.setVisibility(INVISIBLE);
        }
        stopMenuTimer();
        // Hides the menu automatically 3 seconds after the last tap that opened it.
        mDismissMenuTimer = Observable.timer(3, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mMenuContainer.setVisibility(INVISIBLE);
                    }
                });
    }

    /**
     * Shows the menu area with only the countdown text. intervalRange(0, 6, 0, 1 s) emits 0 to 5
     * starting at once, so the text reads 5, 4, 3, 2, 1, 0. Completion after the sixth value, or
     * disposal, hides the menu and the text again.
     */
    public void startCountdown()  {
        mMenuContainer.setVisibility(VISIBLE);
        mTxtCountDown.setVisibility(VISIBLE);
        mBtnOpenCamera.setVisibility(INVISIBLE);
        mBtnSwitchCamera.setVisibility(INVISIBLE);
        mBtnAudioMode.setVisibility(INVISIBLE);
        mCountdownDisposable = Observable.intervalRange(0, 6, 0, 1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        mMenuContainer.setVisibility(INVISIBLE);
                        mTxtCountDown.setVisibility(INVISIBLE);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        mMenuContainer.setVisibility(INVISIBLE);
                        mTxtCountDown.setVisibility(INVISIBLE);
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mTxtCountDown.setText(String.valueOf(5 - aLong));
                    }
                });
    }

    /**
     * Callbacks to the host: a camera-permission request, every tap on the view, and a request to
     * end the link, which comes from the close button or the publish watchdog.
     */
    public interface Listener {
        void requestCameraPermission();
        void onClick();
        void stopLinkMic();
    }

    private Disposable mAnimator;
    /**
     * Registered in init and removed in onDetachedFromWindow.
     */
    private MediaSDKWrapper.SimpleEventHandler mAgoraHandler = new MediaSDKWrapper.SimpleEventHandler() {
        @Override
        public void onVolumeIndication(HYInteractiveLiveProxy.AudioVolumeInfo[] speakers, int totalVolume) {
            super.onVolumeIndication(speakers, totalVolume);
            // Only the first entry whose uid equals 0 is passed on; reports without such an entry
            // are ignored.
            for (HYInteractiveLiveProxy.AudioVolumeInfo speaker:speakers) {
                if (speaker.uid.equals(0)) {
                    showVolumeIndication(speaker.volume, totalVolume);
                    break;
                }
            }
        }

        @Override
        public void onLocalVideoStats(HYInteractiveLiveProxy.LocalVideoStats stats) {
            // Any non-zero sent bitrate counts as proof that video is flowing and cancels the
            // publish watchdog.
            if (stats.sentBitrate != 0 && mCheckVideoTimer != null) {
                mCheckVideoTimer.dispose();
                mCheckVideoTimer = null;
            }
        }
    };

    /**
     * With a camera, a positive volume starts the corner wave from frame 0, or asks for another
     * pass if a wave is already playing. Zero volume lets the current pass finish. Without a
     * camera, a positive volume starts the background animator unless one is already running.
     */
    private void showVolumeIndication(int volume, int totalVolume) {
        LogManager.d(TAG, "showVolumeIndication %d %d", volume, totalVolume);
        if (mCameraPushView.getCamera() != null) {
            if (volume > 0) {
                if (!mAnimatingVolumeWave) {
                    mAnimatingVolumeWave = true;
                    mAnimationFrame = 0;
                } else {
                    mLoopAnimatingVolumeWave = true;
                }
            } else {
                mLoopAnimatingVolumeWave = false;
            }
        } else if (volume > 0) {
            if (mAnimator == null || mAnimator.isDisposed()) {
                startVolumeWaveAnimator();
            }
        }
    }

    /**
     * Builds a full video-size bitmap from scratch: the background, then, if an avatar is loaded,
     * a wave frame for duration >= 0, a white ring, and the avatar clipped to a circle. The result
     * is handed to the camera view as its no-camera background.
     */
    private void updateVolumeIndicatorDrawable(final long duration) {
        Canvas canvas = new Canvas();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        Drawable bg = getResources().getDrawable(R.drawable.bg_link_mic);
        bg.setBounds(0, 0, mVideoWidth, mVideoHeight);
        bg.draw(canvas);

        // With no avatar bitmap, only the background is drawn, so no wave frame is drawn either.
        if (mAvatarBitmap != null) {
            // draw linker volume indicator
            if (duration >= 0) {
                // duration is elapsed milliseconds. Progress is elapsed over the composition
                // length, capped at 1, so ticks past the end hold the last frame. Callers with
                // duration >= 0 must have loaded mLottieComposition first.
                float progress = Math.min(duration / mLottieComposition.getDuration(), 1.0f);
                mLottieDrawable.setProgress(progress);
                mLottieDrawable.draw(canvas);
            }

            // Circle centred at (w/2, h*39/88) with radius short side * 21/88; for 240x240 that is
            // centre (120, 106.4) and radius 57.3.
            int r = Math.min(mVideoWidth, mVideoHeight);
            Path path = new Path();
            path.addCircle(mVideoWidth/2, mVideoHeight * 39f/88, r * 21f/88, Path.Direction.CCW);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(5);
            canvas.drawPath(path, paint);
            canvas.save();
            canvas.clipPath(path);
            paint.setStyle(Paint.Style.FILL);
            // The avatar is scaled into a square that matches the circle; for 240x240 that is x 62
            // to 177 and y 49 to 163 in integer pixels.
            canvas.drawBitmap(mAvatarBitmap, new Rect(0, 0, mAvatarBitmap.getWidth(), mAvatarBitmap.getHeight()), new Rect(mVideoWidth * 23 /88, mVideoHeight * 18/88, mVideoWidth * 65 / 88, mVideoHeight * 60 / 88), paint);
            canvas.restore();
        }

        mCameraPushView.setNoCameraBg(bitmap);
    }

    private Cancellable mLoadComposition;
    /**
     * The first call only starts loading the composition and returns, so nothing is drawn for that
     * volume report; later calls run the animator once the composition exists. mLoadComposition
     * stays set, so the load starts only once.
     */
    private void startVolumeWaveAnimator() {
        if (mLottieComposition == null) {
            if (mLoadComposition == null) {
                mLoadComposition = LottieComposition.Factory.fromAssetFileName(getContext(), "anim/linkmic/volume_wave.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        mLottieComposition = composition;
                        mLottieDrawable = new LottieDrawable();
                        mLottieDrawable.setComposition(mLottieComposition);
                        // Scales the wave to the full video width.
                        mLottieDrawable.setScale(mVideoWidth * 1.0f / mLottieComposition.getBounds().width());
                    }
                });
            }
            return;
        }
        final int refreshInterval = 1000 / mFps;
        final int duration = (int) mLottieComposition.getDuration();
        // The tick count covers the whole duration plus two extra ticks. For a 1000 ms composition
        // at 15 fps: 1000 / 66 + 2 = 17 ticks, and the last tick maps to 1066 ms, so progress
        // reaches 1.
        long frameCount = duration / refreshInterval + 2;
        mAnimator = Flowable.intervalRange(0, frameCount, 0, 1000 / mFps, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Elapsed time is tick * 1000 / fps in integer math; tick 3 at 15 fps
                        // gives 200 ms.
                        updateVolumeIndicatorDrawable(aLong * 1000 / mFps);
                    }
                });
        LogManager.i(TAG, "startVolumeWaveAnimator %d %d", refreshInterval, duration);
    }

    /**
     * Defaults are 240x240 video, 15 fps and a bitrate of 500000. roomId stays 0 unless it is set,
     * and the context comes from the constructor.
     */
    public static class Builder {
        int videoWidth = 240;
        int videoHeight = 240;
        int fps = 15;
        int bitrate = 500000;
        long roomId;
        Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder videoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
            return this;
        }

        public Builder videoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
            return this;
        }

        public Builder fps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder roomId(long roomId) {
            this.roomId = roomId;
            return this;
        }

        public LocalLinkerView build() {
            return new LocalLinkerView(context, videoWidth, videoHeight, fps, bitrate, roomId);
        }
    }
}
