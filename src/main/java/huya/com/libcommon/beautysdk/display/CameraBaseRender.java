/*
 * Runs a camera preview through face tracking and a beauty-effect wrapper on a GL surface, and
 * hands each result to listeners; when no camera is open it draws a background colour or bitmap
 * instead. Public methods run on the caller's thread and pass GL work to the abstract queueEvent.
 * onSurfaceChanged marks the surface ready and performs any camera open that was requested
 * earlier. Each onDrawFrame then either runs initBKRenderWrapper, processData and drawCamera, or
 * runs drawBackground, and finally takes a requested capture. Preview bytes move from the camera
 * callback thread to the GL thread through mImageData, guarded by mImageDataLock, and the surface
 * and camera flags are guarded by the instance monitor.
 */
package huya.com.libcommon.beautysdk.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.text.TextUtils;

import com.duowan.ark.util.KLog;
import com.dallevex.beautykit.BKCommon;
import com.dallevex.beautykit.BKRenderWrapper;
import com.dallevex.beautykit.HBKFace;

import huya.com.libcommon.beautysdk.camera.CameraProxy;
import huya.com.libcommon.beautysdk.facedetect.STTracker;
import huya.com.libcommon.beautysdk.glutils.GlUtil;
import huya.com.libcommon.beautysdk.glutils.OpenGLUtils;
import huya.com.libcommon.beautysdk.glutils.TextureRotationUtil;
import huya.com.libcommon.beautysdk.inter.OnBeautyProcessListener;
import huya.com.libcommon.beautysdk.inter.OnCaptureListener;
import huya.com.libcommon.beautysdk.inter.PostFrameProcessListener;
import huya.com.libcommon.beautysdk.utils.Accelerometer;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.opengl.util.OpenglUtil;
import huya.com.libcommon.utils.ToastUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Subclasses supply queueEvent. The queued runnables issue GLES20 calls and touch the render
 * wrapper, so they need the thread that owns the GL context, the same thread that calls the
 * Renderer callbacks.
 */
public abstract class CameraBaseRender implements GLSurfaceView.Renderer {

    protected static final String TAG = "Camera_Render";

    private static final int FACE_COUNT = 1;

    //---------------------------------------------------------------------------------------------------

    protected Context mContext;

    /**
     * Starts as the front camera. openCameraImpl replaces it with the requested id, or with 0 when
     * the device reports only one camera.
     */
    private int mCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * -1 means there is no preview texture. deletePreviewTexture resets it to -1, and drawCamera
     * does nothing while it is -1.
     */
    private int mTextureId = -1;

    /**
     * Used only by drawBackground. When both the width and the height are non-zero, the background
     * is blitted into this rectangle; otherwise it fills the whole surface.
     */
    private int mViewPortWidth, mViewPortHeight;
    private int mX, mY;

    private BackgroundRenderer mColorBgRenderer;
    protected TextureBlitRenderer mTextureBlitRenderer;

    private BKRenderWrapper mBKRenderWrapper;
    private STTracker mSTTracker;

    /**
     * Set when a new SurfaceTexture is created and cleared by its first onFrameAvailable, so
     * drawCamera does not sample a texture the camera has not filled yet. mNeedUpdateTexture is
     * set by each available frame and consumed by updateTexImage.
     */
    private boolean mWaitPreviewTextureUpdate = false;
    private boolean mNeedUpdateTexture = false;

    private SurfaceTexture mSurfaceTexture;


    /**
     * Master switch. While it is false, processData skips face tracking and setBeautyParam drops
     * incoming values without caching them.
     */
    private boolean mEnableBeauty = false;

    // 磨皮参数
    private float kOpacityValue;

    // 美白参数
    private float kWhiteness2Value;

    // 大眼参数
    private float kLocalEnlargeEyesIntensityValue;

    // 瘦脸参数
    private float kThinFaceValue;


    /**
     * The effect path, with the cached slider and filter values above and below it, is replayed by
     * initBKRenderWrapper each time the wrapper is recreated after deleteTextures.
     */
    private String HBKEffectBeautyFacePath;

    // 滤镜
    private String HBKEffectCommonFilterPath;

    // 滤镜的强度
    private float HBKEffectCommonFilterStrength;


    //-----------------------------------------------------------------------------------------------------------


    protected int mImageWidth;
    /**
     * The preview size with width and height swapped. A 1280x720 preview gives mImageWidth 720 and
     * mImageHeight 1280.
     */
    protected int mImageHeight;


    /**
     * Set by onSurfaceChanged. The offscreen FBO and capture use this size.
     */
    protected int mSurfaceWidth;
    protected int mSurfaceHeight;
    /**
     * Read from the proxy on every successful open and passed to STGLRender and the tracker.
     */
    private int mCameraOrientation;
    private boolean mCameraFlipHorizontal;

    /**
     * Created on the first drawCamera and reused across camera opens. setUpCamera and
     * onSurfaceChanged reconfigure it only when it already exists.
     */
    private STGLRender mGLRender;

    /**
     * Mirrored into the wrapper as effect 21 and effect 256 respectively.
     */
    private boolean mNeedBeautify = false;
    private boolean mNeedFilter = false;

    /**
     * Written under the instance monitor. openCamera reads it to decide whether to defer the open.
     */
    private boolean mSurfaceCreated = false;
    /**
     * Set when openCamera is called before the surface is ready. onSurfaceChanged consumes it, and
     * closeCameraImpl cancels it.
     */
    private boolean mOpenCameraPending = false;
    private boolean mIsPaused = false;
    /**
     * Selects camera drawing over background drawing in onDrawFrame. It becomes true only after a
     * complete, successful openCameraImpl.
     */
    private boolean mCameraOpened = false;
    /**
     * While true, onDrawFrame draws nothing and processData discards faces. openCameraImpl clears
     * it whether or not the open succeeds.
     */
    private boolean mCameraChanging = false;

    private CameraProxy mCameraProxy;

    private byte[] mImageData;
    /**
     * Guards mImageData. The preview callback writes it on the camera thread and processData reads
     * it on the GL thread.
     */
    private final Object mImageDataLock = new Object();

    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mCameraProxy.getCamera() == null || data == null || data.length == 0) {
                return;
            }

            synchronized (mImageDataLock) {
                try {
                    // The buffer holds one YUV 4:2:0 frame at 12 bits per pixel: 720x1280 gives
                    // 720*1280*3/2 = 1,382,400 bytes. It is reallocated when setUpCamera changes
                    // the size. If an incoming frame is longer, arraycopy throws and the catch
                    // keeps the previous contents.
                    if (null == mImageData || mImageData.length != mImageHeight * mImageWidth * 3 / 2) {
                        mImageData = new byte[mImageWidth * mImageHeight * 3 / 2];
                    }
                    System.arraycopy(data, 0, mImageData, 0, data.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * FPS window: frames counted since mCurrentTime. The rate is recomputed once at least a second
     * has passed.
     */
    private int mCount = 0;
    private long mCurrentTime = 0;
    private boolean mIsFirstCount = true;
    private float mFps;

    private PostFrameProcessListener mPostFrameProcessListener;
    /**
     * Lazily created in drawCamera when a post-process listener is set, and deleted in
     * surfaceDestroyed.
     */
    private int[] mPostProcessFbo;
    /**
     * Set only when updateTexImage throws, and nothing here clears it, so from then on drawCamera
     * returns early on every frame.
     */
    private boolean mIsException;
    protected OnBeautyProcessListener mOnBeautyProcessListener;

    /**
     * Surface-sized offscreen target. -1 means it is absent, and drawCamera recreates it after
     * deleteInternalTextures.
     */
    protected int mFbo = -1;
    protected int mFboTextureId = -1;

    private Bitmap mNoCameraBg;
    /**
     * A background colour with the size used to initialise mColorBgRenderer. This is used when
     * mNoCameraBg is null.
     */
    private int mNoCameraBgColor;
    private int mNoCameraBgColorWidth;
    private int mNoCameraBgColorHeight;
    private int[] mNoCameraBgTexture;

    /**
     * The minimum preview size choosePreviewSize looks for, compared against the camera's
     * landscape sizes. It takes effect at the next setUpCamera.
     */
    private int mVideoWidth = 1280;
    private int mVideoHeight = 720;
    private OnCaptureListener mOnCaptureListener;
    /**
     * Volatile because capture(listener) sets it on the caller's thread and onDrawFrame reads and
     * clears it on the GL thread.
     */
    private volatile boolean mCapture;

    /**
     * Builds the camera proxy, a tracker initialised for the front camera, and the wrapper. At
     * this point both effect flags and all slider values are still false or zero, so the wrapper
     * starts with effects disabled.
     */
    CameraBaseRender(Context context, String beautyFace) {
        this.mContext = context;

        // 默认的经典美颜
        this.HBKEffectBeautyFacePath = beautyFace;

        this.mCameraProxy = new CameraProxy(this.mContext);

        this.mSTTracker = new STTracker();
        this.mSTTracker.initTracker(this.mContext, Camera.CameraInfo.CAMERA_FACING_FRONT);

        initBKRenderWrapper();
    }

    /**
     * 默认的美颜参数
     */
    private void defaultKitBeautyParam() {
        // Sets fixed starting values for the wrapper's bone, chin, eye, face and landmark
        // parameters. It runs on every wrapper creation, before the user-adjustable values are
        // reapplied.
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kBoneRadius, 1.5f);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kBoneRang, 0);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kBoneStrength, 0);

        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kChinRadius, 0.6f);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kChinRang, 0.7f);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kChinStrength, 0);

        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kEyeLength, 1);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kEyeRadius, 1);

        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kFaceRadius, 1);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kFaceRang, 0);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kFaceStrength, 0);

        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kLeftBone, 5);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kLeftChin, 12);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kLeftFace, 8);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kNose, 46);

        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kRightBone, 27);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kRightFace, 24);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kRightChin, 20);

        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kMiddleChinRang, 0.7f);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kMiddleChinStrength, 0.7f);
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kMiddleChinRadius, 0.45f);
    }

    private void initBKRenderWrapper() {

        // onDrawFrame calls this every frame. It returns at once while a wrapper exists, and
        // recreates one after deleteTextures has nulled it. Once onDestroy has nulled mContext, no
        // new wrapper is made.
        if (this.mBKRenderWrapper != null || mContext == null) {
            return;
        }

        this.mBKRenderWrapper = new BKRenderWrapper(this.mContext);
        this.mBKRenderWrapper.setEnableLogs(false);

        if (!TextUtils.isEmpty(this.HBKEffectBeautyFacePath)) {
            this.mBKRenderWrapper.switchEffect(this.HBKEffectBeautyFacePath, false);
        }

        defaultKitBeautyParam();

        // 21: 美颜效果, 256: 滤镜效果
        if (mNeedBeautify) {
            // Replays the current flags, so calls to enableBeautify or enableFilter made while no
            // wrapper existed still take effect.
            this.mBKRenderWrapper.enableEffects(21);
        } else {
            this.mBKRenderWrapper.disableEffects(21);
        }

        // Effect 256 is set here and again below from the filter path. The later check wins, so
        // with an empty path the filter stays disabled even when mNeedFilter is true.
        if (mNeedFilter) {
            this.mBKRenderWrapper.enableEffects(256);
        } else {
            this.mBKRenderWrapper.disableEffects(256);
        }

        // 磨皮参数
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kOpacity, this.kOpacityValue);

        // 美白参数
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kWhiteness2, this.kWhiteness2Value);

        // 大眼参数
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kLocalEnlargeEyesIntensity, this.kLocalEnlargeEyesIntensityValue);

        // 瘦脸参数
        this.mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kThinFace, this.kThinFaceValue);


        // 滤镜参数配置
        if (TextUtils.isEmpty(this.HBKEffectCommonFilterPath)) {
            // 滤镜图片
            this.mBKRenderWrapper.disableEffects(256);
        } else {
            // 滤镜图片
            this.mBKRenderWrapper.enableEffects(256);
            this.mBKRenderWrapper.switchEffect(this.HBKEffectCommonFilterPath, true);
        }

        // 滤镜强度
        this.mBKRenderWrapper.setCommonFilterIntensity(this.HBKEffectCommonFilterStrength);
    }

    /**
     * Stored directly, without queueing. processData and the setBeautyParam runnables read it on
     * the GL thread.
     */
    public void setBeautyEnable(boolean enable){
        mEnableBeauty = enable;
    }

    /**
     * The flag is stored at once so a wrapper created later picks it up. The runnable reads the
     * field when it runs, so a burst of calls applies the latest value.
     */
    public void enableBeautify(final boolean needBeautify) {
        mNeedBeautify = needBeautify;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mBKRenderWrapper == null) {
                    return;
                }
                if (mNeedBeautify) {
                    mBKRenderWrapper.enableEffects(21);
                } else {
                    mBKRenderWrapper.disableEffects(21);
                }
            }
        });
    }

    /**
     * Same scheme as enableBeautify, for effect 256. The filter path in setFilterStyle can still
     * disable the effect.
     */
    public void enableFilter(final boolean needFilter) {
        mNeedFilter = needFilter;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mBKRenderWrapper == null) {
                    return;
                }
                if (mNeedFilter) {
                    mBKRenderWrapper.enableEffects(256);
                } else {
                    mBKRenderWrapper.disableEffects(256);
                }
            }
        });
    }

    /**
     * Index 1 is smoothing, 2 whitening, 3 eye enlarging and 4 face thinning. Thinning is doubled,
     * so 0.3 is stored as 0.6. The value is also cached for wrapper recreation, but only when
     * mEnableBeauty is true and a wrapper exists.
     */
    public void setBeautyParam(final int index, final float value) {
        queueEvent(new Runnable() {
            @Override
            public void run() {

                if (!mEnableBeauty || mBKRenderWrapper == null) {
                    return;
                }

                if (index == 1) {
                    // 磨皮
                    kOpacityValue = value;
                    mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kOpacity, kOpacityValue);
                } else if (index == 2) {
                    // 美白
                    kWhiteness2Value = value;
                    mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kWhiteness2, kWhiteness2Value);
                } else if (index == 3) {
                    // 大眼
                    kLocalEnlargeEyesIntensityValue = value;
                    mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kLocalEnlargeEyesIntensity, kLocalEnlargeEyesIntensityValue);
                } else if (index == 4) {
                    // 瘦脸
                    kThinFaceValue = (value * 2);
                    mBKRenderWrapper.setFloatParam(BKCommon.BKRenderParams.kThinFace, kThinFaceValue);
                } else {
                    LogManager.w(TAG, "setBeautyParam unknown index:" + index + ", value:" + value);
                }
            }
        });
    }

    /**
     * The path is stored before the null check, so a wrapper created later by initBKRenderWrapper
     * applies it. An empty or null path turns effect 256 off.
     */
    public void setFilterStyle(final String filterPath) {
        queueEvent(new Runnable() {
            @Override
            public void run() {

                HBKEffectCommonFilterPath = filterPath;

                if (mBKRenderWrapper == null) {
                    return;
                }

                if (TextUtils.isEmpty(HBKEffectCommonFilterPath)) {
                    // 滤镜图片
                    mBKRenderWrapper.disableEffects(256);
                } else {
                    // 滤镜图片
                    mBKRenderWrapper.enableEffects(256);
                    mBKRenderWrapper.switchEffect(HBKEffectCommonFilterPath, true);
                }

            }
        });
    }

    /**
     * The strength is stored before the null check, so initBKRenderWrapper reapplies it to a
     * recreated wrapper.
     */
    public void setFilterStrength(final float value) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                HBKEffectCommonFilterStrength = value;
                if (mBKRenderWrapper == null) {
                    return;
                }

                mBKRenderWrapper.setCommonFilterIntensity(HBKEffectCommonFilterStrength);
            }
        });
    }

    /**
     * Only logs. mSurfaceCreated is set in onSurfaceChanged, not here.
     */
    public void surfaceCreated() {
        LogManager.i(TAG, "surfaceCreated");
        queueEvent(new Runnable() {
            @Override
            public void run() {
                LogManager.i(TAG, "surfaceCreatedImpl");
            }
        });
    }

    /**
     * The flag is cleared first so that a later openCamera defers instead of queueing an open.
     * Then the camera, the post-process FBO, the textures and the wrapper are released. The next
     * frame's initBKRenderWrapper rebuilds the wrapper if mContext is still set.
     */
    public void surfaceDestroyed() {
        LogManager.i(TAG, "surfaceDestroyed");
        queueEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (CameraBaseRender.this) {
                    mSurfaceCreated = false;
                }
                LogManager.i(TAG, "surfaceDestroyedImpl");
                closeCameraImpl();
                if (mPostProcessFbo != null) {
                    GLES20.glDeleteFramebuffers(1, mPostProcessFbo, 0);
                    mPostProcessFbo = null;
                }
                deleteTextures();
            }
        });
    }

    /**
     * Double-checked against the surface flag. Before the surface is ready it only records a
     * pending open, which onSurfaceChanged performs. It returns true in every case, not the result
     * of the open.
     */
    public boolean openCamera() {
        if (!mSurfaceCreated) {
            synchronized (this) {
                if (!mSurfaceCreated) {
                    mOpenCameraPending = true;
                    return true;
                }
            }
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                openCameraImpl(mCameraID);
            }
        });
        return true;
    }

    /**
     * Picks the smallest supported size whose width and height both reach mVideoWidth x
     * mVideoHeight; if none does, it picks the largest. With 1920x1080, 1280x720 and 640x480 and a
     * target of 1280x720, it returns 1280x720. With a 3840x2160 target it returns 1920x1080. On
     * any exception it returns null.
     */
    private Camera.Size choosePreviewSize(Camera camera) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            ArrayList<Camera.Size> bigEnough = new ArrayList<Camera.Size>();
            for (Camera.Size size : sizes) {
                if (size.width >= mVideoWidth && size.height >= mVideoHeight) {
                    bigEnough.add(size);
                }
            }

            if (!bigEnough.isEmpty()) {
                Collections.sort(bigEnough, new Comparator<Camera.Size>() {
                    @Override
                    public int compare(Camera.Size lhs, Camera.Size rhs) {
                        return Integer.compare(lhs.width * lhs.height, rhs.width * rhs.height);
                    }
                });
                return bigEnough.get(0);
            }

            // Sorts the list returned by getSupportedPreviewSizes in place, by descending area.
            Collections.sort(sizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size lhs, Camera.Size rhs) {
                    return Integer.compare(rhs.width * rhs.height, lhs.width * lhs.height);
                }
            });
            return sizes.get(0);
        } catch (Exception e) {
            KLog.error(TAG, e);
            return null;
        }
    }

    /**
     * Each camera setup gets a fresh OES texture and SurfaceTexture, and the previous pair is
     * deleted first. The frame listener queues its flag changes, so the two flags are only
     * modified on the GL thread.
     */
    private void initPreviewTexture() {
        if (mTextureId != -1) {
            deletePreviewTexture();
        }

        mTextureId = OpenGLUtils.getExternalOESTextureID();
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            LogManager.e(TAG, "initPreviewTexture gl error %d", error);
        }
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mWaitPreviewTextureUpdate = true;
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mWaitPreviewTextureUpdate = false;
                        mNeedUpdateTexture = true;
                    }
                });

            }
        });
    }

    /**
     * If no preview size is chosen, the previous image size is kept. Internal textures are dropped
     * only when the image size changes. If the preview fails to start, the camera is closed, and
     * openCameraImpl detects this through getCamera returning null.
     */
    private synchronized void setUpCamera() {

        if (mCameraProxy.getCamera() == null) {
            LogManager.i(TAG, "setupCamera noCamera");
            return;
        }

        int oldImageWidth = mImageWidth;
        int oldImageHeight = mImageHeight;
        Camera.Size previewSize = choosePreviewSize(mCameraProxy.getCamera());
        if (previewSize != null) {
            mCameraProxy.setPreviewSize(previewSize.width, previewSize.height);
            mImageWidth = previewSize.height;
            mImageHeight = previewSize.width;
        }
        boolean changed = (oldImageWidth != mImageWidth) || (oldImageHeight != mImageHeight);
        LogManager.i(TAG, "choosePreviewSize %d x %d, %d x %d, %d %d %d",
                previewSize != null ? previewSize.width : 0, previewSize != null ? previewSize.height : 0,
                mVideoWidth, mVideoHeight, changed ? 1 : 0, mCameraOrientation, mCameraFlipHorizontal ? 1 : 0);

        LogManager.i(TAG, "startPreview wait begin");

        if (mImageWidth != oldImageWidth || mImageHeight != oldImageHeight) {
            deleteInternalTextures();
        }

        initPreviewTexture();
        boolean success = mCameraProxy.startPreview(mSurfaceTexture, mPreviewCallback);

        if (!success) {
            closeCameraImpl();
            return;
        }
        LogManager.i(TAG, "setupCamera");

        // Reconfigures an existing STGLRender for the new orientation and size. If none exists
        // yet, drawCamera configures it on first use.
        if (mGLRender != null) {
            mGLRender.adjustTextureBuffer(mCameraOrientation, mCameraFlipHorizontal);
            mGLRender.setViewport(mImageWidth, mImageHeight);
            mGLRender.calculateVertexBuffer(mSurfaceWidth, mSurfaceHeight, mImageWidth, mImageHeight, true);
            LogManager.i(TAG, "setupCamera mGLRenderer %d %d %d %d %d %d", mCameraOrientation, mCameraFlipHorizontal ? 1 : 0,
                    mImageWidth, mImageHeight, mSurfaceWidth, mSurfaceHeight);
        }

        if (mBKRenderWrapper != null) {
            mBKRenderWrapper.setTextureSize(mImageWidth, mImageHeight);
        }
    }

    public boolean isFrontCamera() {
        return mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Returns true without doing anything when a camera is already open. The camera is checked
     * twice because setUpCamera closes it when the preview cannot start. mCameraOpened becomes
     * true only after both checks pass.
     */
    private boolean openCameraImpl(int cameraId) {
        LogManager.i(TAG, "openCamera");
        if (mCameraProxy.getCamera() != null) {
            LogManager.i(TAG, "openCamera camera already opened");
            return true;
        }

        mCameraID = cameraId;

        // 只有一个摄像头 ，就默认打开0
        if (mCameraProxy.getNumberOfCameras() == 1) {
            mCameraID = 0;
        }

        mCameraProxy.openCamera(mCameraID);
        mCameraChanging = false;
        if (mCameraProxy.getCamera() == null) {
            return false;
        }
        LogManager.i(TAG, "openCamera succeed");
        mCameraOrientation = mCameraProxy.getOrientation();
        mCameraFlipHorizontal = mCameraProxy.isFlipHorizontal();
        setUpCamera();

        if (mCameraProxy.getCamera() == null) {
            return false;
        }
        mCameraOpened = true;
        mCameraChanging = false;
        return true;
    }

    public boolean switchCamera() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                switchCameraImpl();
            }
        });
        return true;
    }

    /**
     * Returns early only when the device has one camera and it is already open. Otherwise
     * mCameraChanging stops drawing, the current camera is released, and the opposite facing of
     * mCameraID is opened. openCameraImpl forces id 0 on single-camera devices.
     */
    private synchronized boolean switchCameraImpl() {
        if (Camera.getNumberOfCameras() == 1) {
            if (mCameraProxy.getCamera() != null) {
                // There is only one camera.
                return true;
            }
        }
        mCameraChanging = true;
        mCameraProxy.releaseCamera();
        mCameraOpened = false;

        return openCameraImpl(mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void closeCamera() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                closeCameraImpl();
            }
        });
    }

    /**
     * Clears the pending flag before the null check, so a deferred open is cancelled even when no
     * camera is open. The textures are left in place.
     */
    private synchronized void closeCameraImpl() {
        mOpenCameraPending = false;
        if (mCameraProxy.getCamera() == null) {
            return;
        }
        LogManager.i(TAG, "closeCameraImpl");
        mCameraOpened = false;
        mCameraProxy.releaseCamera();
    }

    /**
     * Uninitialises and drops the wrapper, then the preview texture and the FBO. The wrapper is
     * rebuilt on the next frame by initBKRenderWrapper.
     */
    private void deleteTextures() {
        LogManager.i(TAG, "delete textures");
        if (mBKRenderWrapper != null) {
            mBKRenderWrapper.uninit();
            mBKRenderWrapper = null;
        }
        deletePreviewTexture();
        deleteInternalTextures();
    }

    /**
     * The SurfaceTexture is released together with its texture, so initPreviewTexture must create
     * a new one before the next preview.
     */
    private void deletePreviewTexture() {
        if (mTextureId != -1) {
            int[] textures = new int[1];
            textures[0] = mTextureId;
            GLES20.glDeleteTextures(1, textures, 0);
            mSurfaceTexture.release();
        }
        mTextureId = -1;
    }

    private void deleteInternalTextures() {
        OpenglUtil.deleteFrameBufferObject(mFbo);
        mFbo = -1;
        OpenglUtil.deleteTexture(mFboTextureId);
        mFboTextureId = -1;
    }

    public void setPostFrameProcessListener(PostFrameProcessListener postFrameProcessListener) {
        mPostFrameProcessListener = postFrameProcessListener;
    }

    public void setOnBeautyProcessListener(OnBeautyProcessListener onBeautyProcessListener) {
        mOnBeautyProcessListener = onBeautyProcessListener;
    }

    /**
     * Created once and kept. drawBackground calls this on every frame and subclasses may call it
     * as well.
     */
    protected void initTextureBlitRenderer() {
        if (mTextureBlitRenderer == null) {
            mTextureBlitRenderer = new TextureBlitRenderer();
            mTextureBlitRenderer.init();
        }
    }

    /**
     * Tracks faces on the latest preview bytes while holding the data lock, so the callback cannot
     * overwrite them mid-scan. It runs only when beauty is enabled and at least one effect is on,
     * and returns before tracking if no frame has arrived. Faces found during a camera switch or a
     * pause, or with no wrapper, are discarded.
     */
    private void processData() {

        // enable
        if (!mEnableBeauty) {
            return;
        }

        if (!mNeedBeautify && !mNeedFilter) {
            return;
        }

        boolean isFrontCamera = mCameraProxy.isFrontCamera();
        int direction = Accelerometer.getDirection();

        HBKFace hbkFaces[];
        synchronized (mImageDataLock) {
            if (mImageData == null) {
                return;
            }
            hbkFaces = mSTTracker.processSTTracker(mImageData, mImageWidth, mImageHeight,
                    direction, isFrontCamera, mCameraOrientation);
        }

        if (mCameraChanging || mIsPaused || mBKRenderWrapper == null) {
            return;
        }
        // Locks on the wrapper object, so other code synchronising on the same instance cannot
        // interleave with setFaces.
        synchronized (mBKRenderWrapper) {
            mBKRenderWrapper.setFaces(hbkFaces);
        }
    }

    public float getFps() {
        return mFps;
    }

    /**
     * Pipeline: the OES camera texture goes through mGLRender.preProcess into a 2D texture. The
     * wrapper draws its effects from that. An optional listener post-processes the result through
     * an FBO. mGLRender then renders it into the surface-sized FBO, drawOnScreen runs, and the FBO
     * texture goes to mOnBeautyProcessListener.
     */
    private void drawCamera() {
        if (mTextureId == -1 || mBKRenderWrapper == null || mWaitPreviewTextureUpdate
                || mIsException) {
            return;
        }

        if (mGLRender == null) {
            mGLRender = new STGLRender(TextureRotationUtil.TEXTURE_ROTATED_180_SCALE_X);
            mGLRender.init();
            mGLRender.setViewport(mImageWidth, mImageHeight);
            mGLRender.adjustTextureBuffer(mCameraOrientation, mCameraFlipHorizontal);
            mGLRender.calculateVertexBuffer(mSurfaceWidth, mSurfaceHeight, mImageWidth, mImageHeight, true);
            mBKRenderWrapper.setTextureSize(mImageWidth, mImageHeight);
            LogManager.i(TAG, "drawCamera init %d %d %d %d %d %d", mImageWidth, mImageHeight, mSurfaceWidth, mSurfaceHeight,
                    mCameraOrientation, mCameraFlipHorizontal ? 1 : 0);
        }

        int textureID = mTextureId;

        // updateTexImage runs only when a new frame has arrived. Otherwise the previously latched
        // image is processed again.
        if (mNeedUpdateTexture) {
            try {
                mSurfaceTexture.updateTexImage();
                mNeedUpdateTexture = false;
            } catch (RuntimeException e) {
                // Latches the failure so later frames stop here. When the context is an Activity,
                // it shows the message and finishes the Activity.
                mIsException = true;
                if (mContext instanceof Activity) {
                    KLog.info("updateTexImage exception %s", e.getMessage() == null ? "" : e.getMessage());
                    ToastUtil.showShort(e.getMessage());
                    ((Activity) mContext).finish();
                }
                return;
            }
        }

        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            LogManager.e(TAG, "onDrawFrame error: %d", error);
        }

        int offscreenTextureId = mGLRender.preProcess(textureID, null);

        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            LogManager.e(TAG, "onDrawFrame error: %d", error);
        }

        textureID = mBKRenderWrapper.draw(offscreenTextureId);

        if (mPostFrameProcessListener != null) {
            // The FBO is created once and attached to the texture returned by the first draw.
            // Later frames bind the same attachment, so this depends on the wrapper returning the
            // same output texture id each frame.
            if (mPostProcessFbo == null) {
                mPostProcessFbo = new int[1];
                GLES20.glGenFramebuffers(1, mPostProcessFbo, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mPostProcessFbo[0]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureID, 0);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mPostProcessFbo[0]);
            mPostFrameProcessListener.postProcessFrame(mImageWidth, mImageHeight);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        // Example: 45 frames over 1500 ms gives 45*1000/1500 = 30 fps. The counter then restarts
        // from zero.
        long time = System.currentTimeMillis();
        mCount++;
        if (mIsFirstCount) {
            mCurrentTime = time;
            mIsFirstCount = false;
        } else {
            int timeInterval = (int) (time - mCurrentTime);
            if (timeInterval >= 1000) {
                mCurrentTime = time;
                mFps = (float) (mCount * 1000) / timeInterval;
                LogManager.d(TAG, "drawCamera %d, %.2f fps", mCount, mFps);
                mCount = 0;
            }
        }

        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);

        // Sized to the surface and created lazily, so after a surface change or an image-size
        // change it is rebuilt here at the current surface size.
        if (mFbo == -1) {
            int[] ret = OpenglUtil.createFBO(mSurfaceWidth, mSurfaceHeight);
            mFbo = ret[0];
            mFboTextureId = ret[1];
        }

        // mGLRender draws into the FBO. Then the default framebuffer is bound again before the
        // subclass hook runs.
        if (mFboTextureId != -1) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFbo);

            mGLRender.onDrawFrame(textureID, true);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            //渲染到屏幕上的
            drawOnScreen();
        }

        if (mFboTextureId == -1) {
            KLog.info(TAG, "The fbo textureId is error");
        }

        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            LogManager.e(TAG, "onDrawFrame error: %d", error);
        }

        // The listener gets the surface-sized FBO texture, labelled with the image size rather
        // than the surface size.
        if (mOnBeautyProcessListener != null && mFboTextureId != -1) {
            mOnBeautyProcessListener.onDrawFrame(mFboTextureId, mImageWidth, mImageHeight, System.nanoTime());
            error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                LogManager.e(TAG, "onDrawFrame error: %d", error);
            }
        }

    }

    /**
     * Subclass hook, called after the FBO has been filled and with the default framebuffer bound.
     */
    protected void drawOnScreen() {
        //在此处渲染自己的效果,也可直接使用fbo中的texture
    }

    /**
     * The colour renderer is initialised once with the size current at the first call; later size
     * changes from setNoCameraBg do not resize it. A bitmap texture is uploaded once here and
     * refreshed only by setNoCameraBg. The listener gets the background texture with its own width
     * and height.
     */
    private void drawBackground() {
        int textureId;
        int w, h;
        if (mNoCameraBg == null) {
            w = mNoCameraBgColorWidth;
            h = mNoCameraBgColorHeight;
            if (mColorBgRenderer == null) {
                mColorBgRenderer = new BackgroundRenderer();
                mColorBgRenderer.init(mNoCameraBgColorWidth, mNoCameraBgColorHeight);
            }
            textureId = mColorBgRenderer.draw(mNoCameraBgColor);
        } else {
            w = mNoCameraBg.getWidth();
            h = mNoCameraBg.getHeight();
            if (mNoCameraBgTexture == null) {
                mNoCameraBgTexture = new int[1];
                GlUtil.initEffectTexture(mNoCameraBg.getWidth(), mNoCameraBg.getHeight(), mNoCameraBgTexture, GLES20.GL_TEXTURE_2D);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mNoCameraBgTexture[0]);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mNoCameraBg, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
            textureId = mNoCameraBgTexture[0];
        }

        initTextureBlitRenderer();
        if (mViewPortWidth != 0 && mViewPortHeight != 0) {
            mTextureBlitRenderer.draw(mX, mY, mViewPortWidth, mViewPortHeight, textureId);
        } else {
            mTextureBlitRenderer.draw(0, 0, mSurfaceWidth, mSurfaceHeight, textureId);
        }

        if (mOnBeautyProcessListener != null && textureId != -1) {
            mOnBeautyProcessListener.onDrawFrame(textureId, w, h, System.nanoTime());
        }
    }

    /**
     * The field is replaced at once. The queued upload refreshes an existing texture; if none
     * exists yet, drawBackground uploads the bitmap on first use.
     */
    public void setNoCameraBg(final Bitmap bg) {
        mNoCameraBg = bg;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mNoCameraBgTexture != null) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mNoCameraBgTexture[0]);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mNoCameraBg, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                }
            }
        });
    }

    /**
     * Clearing the bitmap sends drawBackground to the colour branch.
     */
    public void setNoCameraBg(int color, int w, int h) {
        mNoCameraBg = null;
        mNoCameraBgColor = color;
        mNoCameraBgColorWidth = w;
        mNoCameraBgColorHeight = h;
    }

    public void setViePort(int x, int y, int w, int h) {
        mX = x;
        mY = y;
        mViewPortWidth = w;
        mViewPortHeight = h;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    /**
     * Only records the request. The next onDrawFrame reads the pixels back on the GL thread and
     * then calls the listener there.
     */
    public void capture(OnCaptureListener listener) {
        mOnCaptureListener = listener;
        mCapture = true;
    }

    /**
     * Renders the FBO texture into whatever framebuffer is bound, then reads back the whole
     * surface as RGBA. Example: 1080x1920 needs 1080*1920*4 = 8,294,400 bytes. glReadPixels
     * returns rows starting from the bottom, and they are copied into the bitmap unchanged.
     */
    private void capture() {
        int width = mSurfaceWidth;
        int height = mSurfaceHeight;

        if (mGLRender != null) {
            mGLRender.onDrawFrame(mFboTextureId, false);
        }

        ByteBuffer rgbaBuf = ByteBuffer.allocateDirect(width * height * 4); //RGBA 4通道
        rgbaBuf.order(ByteOrder.LITTLE_ENDIAN); //Little endian保证读到的第一个byte是red，第4个byte为alpha
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuf);

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(rgbaBuf);
        rgbaBuf.rewind();

        if (mOnCaptureListener != null) {
            mOnCaptureListener.onCapture(bmp);
        }
    }

    /**
     * Must run the runnable on the GL thread. Most of the state here is read and written only
     * inside these runnables and the Renderer callbacks.
     */
    protected abstract void queueEvent(Runnable runnable);

    public int getCameraID() {
        return mCameraID;
    }

    public Camera getCamera() {
        return mCameraProxy.getCamera();
    }

    /**
     * Returns the swapped preview width, so it equals the camera's preview height.
     */
    public int getPreviewWidth() {
        return mImageWidth;
    }

    public int getPreviewHeight() {
        return mImageHeight;
    }

    /**
     * Only clears the pause flag. onPause closed the camera, so openCamera must be called again to
     * resume the preview.
     */
    public void onResume() {
        LogManager.i(TAG, "onResume");
        mIsPaused = false;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                LogManager.i(TAG, "onResumeImpl");
            }
        });

    }

    /**
     * Setting the flag first stops drawing on the next frame, even before the queued close runs.
     */
    public void onPause() {
        LogManager.i(TAG, "onPause");
        mIsPaused = true;
        closeCamera();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                LogManager.i(TAG, "onPauseImpl");
            }
        });
    }

    /**
     * mContext is nulled first so initBKRenderWrapper cannot rebuild the wrapper. The queued steps
     * then run in order: surface teardown, camera close, tracker release.
     */
    public void onDestroy() {
        mContext = null;
        surfaceDestroyed();
        closeCamera();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mSTTracker.release();
            }
        });
    }

    /**
     * Enables dithering and depth testing, and sets a transparent clear colour. onDrawFrame
     * switches the clear colour to opaque black on every frame.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Drops the FBO so it is rebuilt at the new size, and marks the surface as created under the
     * monitor that openCamera checks. A pending open runs directly here, since this callback is
     * already on the GL thread.
     */
    @Override
    public void onSurfaceChanged(GL10 g1, final int width, final int height) {
        LogManager.i(TAG, "onSurfaceChanged %d %d", width, height);
        mSurfaceHeight = height;
        mSurfaceWidth = width;
        deleteInternalTextures();
        if (mGLRender != null) {
            mGLRender.calculateVertexBuffer(mSurfaceWidth, mSurfaceHeight, mImageWidth, mImageHeight, true);
            LogManager.i(TAG, "adjustViewPort %d %d %d %d", mSurfaceWidth, mSurfaceHeight, mImageWidth, mImageHeight);
        }

        synchronized (this) {
            mSurfaceCreated = true;
        }
        if (mOpenCameraPending) {
            mOpenCameraPending = false;
            openCameraImpl(mCameraID);
        }
    }

    /**
     * Draws nothing while paused or while switching cameras. The capture runs after drawing, so it
     * reads this frame's output.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        if (!mIsPaused && !mCameraChanging) {
            if (mCameraOpened) {
                initBKRenderWrapper();
                processData();
                drawCamera();
            } else {
                drawBackground();
            }
        }

        if (mCapture) {
            capture();
            mCapture = false;
        }
    }
}
