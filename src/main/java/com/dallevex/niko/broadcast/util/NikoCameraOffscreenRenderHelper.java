package com.dallevex.niko.broadcast.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import android.os.Handler;
import android.os.Looper;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.broadcast.beautysdk.BeautyParam;
import com.dallevex.niko.broadcast.beautysdk.IBeautyHelper;

/**
 * The anchor's camera, rendered offscreen (with beauty and filter) for the live stream; with the
 * camera closed the stream shows the no-camera background. A stand-in for the GL renderer: it opens
 * the device camera and keeps the settings, the video size and the viewport, and while it has a
 * picture hands a frame (its output texture) to the stream at the set frame rate; no pixels are
 * drawn.
 */
public class NikoCameraOffscreenRenderHelper implements IBeautyHelper {
    private static final String TAG = "OffscreenRender";
    private static final NikoCameraOffscreenRenderHelper sInstance = new NikoCameraOffscreenRenderHelper();

    private final float[] mBeautyValues = new float[5];
    private Camera mCamera;
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mVideoWidth = 864;
    private int mVideoHeight = 480;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mFps = 15;
    private boolean mBeautyEnable;
    private boolean mFilterEnable;
    private String mFilterStyle;
    private float mFilterStrength;
    private Bitmap mNoCameraBg;
    private final int[] mViewPort = new int[4];
    /** The texture id the stand-in renderer reports for its output. */
    private static final int OUTPUT_TEXTURE_ID = 1;
    private final Handler mRenderHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRenderFrame = new Runnable() {
        @Override
        public void run() {
            float fps = getFps();
            if (fps <= 0) {
                return;
            }
            MediaSDKWrapper.getInstance().onFrameUpdate(OUTPUT_TEXTURE_ID, mVideoWidth, mVideoHeight, System.nanoTime());
            mRenderHandler.postDelayed(this, (long) (1000 / fps));
        }
    };

    /** (Re)starts the frame loop; it stops by itself once there is no picture. */
    private void render() {
        mRenderHandler.removeCallbacks(mRenderFrame);
        mRenderHandler.post(mRenderFrame);
    }

    public static NikoCameraOffscreenRenderHelper getInstance() {
        return sInstance;
    }

    /** The longer side first: (864, 480) for a 480x864 portrait stream. */
    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public synchronized boolean openCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open(mCameraId);
                Camera.Size size = mCamera.getParameters().getPreviewSize();
                mPreviewWidth = size != null ? size.width : mVideoWidth;
                mPreviewHeight = size != null ? size.height : mVideoHeight;
            } catch (RuntimeException e) {
                KLog.error(TAG, "openCamera " + e.getMessage());
                mCamera = null;
            }
            render();
        }
        return mCamera != null;
    }

    public synchronized void closeCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized Camera getCamera() {
        return mCamera;
    }

    public synchronized boolean switchCamera() {
        boolean wasOpen = mCamera != null;
        closeCamera();
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        return !wasOpen || openCamera();
    }

    /** The camera's preview size, 0 while closed. */
    public synchronized int getPreviewWidth() {
        return mCamera == null ? 0 : mPreviewWidth;
    }

    public synchronized int getPreviewHeight() {
        return mCamera == null ? 0 : mPreviewHeight;
    }

    public void setFps(int fps) {
        mFps = fps;
    }

    /** The frame rate the renderer runs at: the set rate while it has a picture (camera or background). */
    public float getFps() {
        return mCamera != null || mNoCameraBg != null ? mFps : 0;
    }

    @Override
    public void setBeautyEnable(boolean enable) {
        mBeautyEnable = enable;
    }

    @Override
    public void setBeautyParam(BeautyParam param) {
        if (mBeautyEnable && param.index > 0 && param.index < mBeautyValues.length) {
            mBeautyValues[param.index] = param.getValue();
        }
    }

    public void enableFilter(boolean enable) {
        mFilterEnable = enable;
    }

    public void setFilterStyle(String path) {
        mFilterStyle = path;
    }

    public void setFilterStrength(float strength) {
        mFilterStrength = strength;
    }

    public void setNoCameraBg(Bitmap bitmap) {
        mNoCameraBg = bitmap;
        render();
    }

    public void setNoCameraBg(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color == 0 ? Color.BLACK : color);
        mNoCameraBg = bitmap;
        render();
    }

    public void setViewPort(int x, int y, int width, int height) {
        mViewPort[0] = x;
        mViewPort[1] = y;
        mViewPort[2] = width;
        mViewPort[3] = height;
    }
}
