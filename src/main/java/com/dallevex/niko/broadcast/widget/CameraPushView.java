package com.dallevex.niko.broadcast.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.broadcast.beautysdk.BeautyParam;
import com.dallevex.niko.broadcast.beautysdk.IBeautyHelper;

import huya.com.libcommon.beautysdk.inter.OnCaptureListener;
import huya.com.libcommon.beautysdk.inter.PostFrameProcessListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera preview that is published (link mic, video call, moments camera). A stand-in for the
 * GL camera-and-beauty renderer: it opens the device camera, keeps the beauty and filter settings,
 * and on each render request (while the camera is open and the view resumed) hands a frame (the
 * renderer's output texture id and the video size) to its frame listeners. No pixels are drawn.
 */
public class CameraPushView extends SurfaceView implements IBeautyHelper {
    /** The texture id the stand-in renderer reports for its output. */
    public static final int OUTPUT_TEXTURE_ID = 1;

    public interface FrameListener {
        void onFrameUpdate(int textureId, int width, int height, long ts);
    }

    private final List<FrameListener> mFrameListeners = new CopyOnWriteArrayList<>();
    private final float[] mBeautyValues = new float[5];
    private PostFrameProcessListener mPostFrameProcessListener;
    private Camera mCamera;
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mRenderMode;
    private int mVideoWidth = 720;
    private int mVideoHeight = 1280;
    private boolean mBeautyEnable;
    private boolean mFilterEnable;
    private String mFilterStyle;
    private float mFilterStrength;
    private Bitmap mNoCameraBg;
    private boolean mPaused = true;

    public CameraPushView(Context context) {
        this(context, null);
    }

    public CameraPushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 renders on request (requestRender), 1 continuously. */
    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    public void requestRender() {
        if (mPaused || mCamera == null) {
            return;
        }
        if (mPostFrameProcessListener != null) {
            mPostFrameProcessListener.postProcessFrame(mVideoWidth, mVideoHeight);
        }
        long ts = System.nanoTime();
        for (FrameListener listener : mFrameListeners) {
            listener.onFrameUpdate(OUTPUT_TEXTURE_ID, mVideoWidth, mVideoHeight, ts);
        }
    }

    public void addFrameListener(FrameListener listener) {
        if (listener != null && !mFrameListeners.contains(listener)) {
            mFrameListeners.add(listener);
        }
    }

    public void removeFrameListener(FrameListener listener) {
        mFrameListeners.remove(listener);
    }

    public void setPostFrameProcessListener(PostFrameProcessListener listener) {
        mPostFrameProcessListener = listener;
    }

    /** Opens the chosen camera; false when the device has none or it is busy. */
    public boolean openCamera() {
        if (mCamera != null) {
            return true;
        }
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            KLog.error("CameraPushView", "openCamera " + e.getMessage());
            mCamera = null;
        }
        return mCamera != null;
    }

    public void closeCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    public boolean isFrontCamera() {
        return mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Turns to the other camera, reopening it when one was open. */
    public boolean switchCamera() {
        boolean wasOpen = mCamera != null;
        closeCamera();
        mCameraId = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        return !wasOpen || openCamera();
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
    }

    public void destroy() {
        mPaused = true;
        closeCamera();
        mFrameListeners.clear();
        mPostFrameProcessListener = null;
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    public void setBeautyEnable(boolean enable) {
        mBeautyEnable = enable;
    }

    /** Ignored while beauty is off, as the renderer does. */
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
    }

    /** A picture of the video size: the no-camera background, or dark grey. */
    public void capture(OnCaptureListener listener) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mVideoWidth), Math.max(1, mVideoHeight), Bitmap.Config.ARGB_8888);
        if (mNoCameraBg != null && mCamera == null) {
            new Canvas(bitmap).drawBitmap(mNoCameraBg, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        } else {
            bitmap.eraseColor(Color.DKGRAY);
        }
        if (listener != null) {
            listener.onCapture(bitmap);
        }
    }
}
