/*
 * Wraps android.hardware.Camera for one camera at a time. openCamera releases any camera already
 * held, opens the new one and caches its CameraInfo. That info drives isFrontCamera,
 * getOrientation and updateDisplayOrientation. While no camera is open, the parameter setters do
 * nothing and startPreview returns false. Camera errors are logged rather than thrown.
 */
package huya.com.libcommon.beautysdk.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

/**
 * One opened camera: opening, preview size and format, preview into a texture, orientation, and
 * release. Without a camera (or permission) getCamera stays null.
 */
public class CameraProxy {

    private static final String TAG = "CameraProxy";

    private final Context mContext;
    private Camera mCamera;
    /**
     * Stays -1 until a camera has opened. isFrontCamera and getOrientation treat a negative id as
     * no camera and report false and 0.
     */
    private int mCameraId = -1;
    private final Camera.CameraInfo mInfo = new Camera.CameraInfo();

    public CameraProxy(Context context) {
        mContext = context;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public boolean openCamera(int cameraId) {
        // Releasing first means this proxy holds at most one camera at a time.
        releaseCamera();
        try {
            mCamera = Camera.open(cameraId);
            mCameraId = cameraId;
            Camera.getCameraInfo(cameraId, mInfo);
            return mCamera != null;
        } catch (RuntimeException e) {
            Log.w(TAG, "can't open camera " + cameraId, e);
            mCamera = null;
            return false;
        }
    }

    public void releaseCamera() {
        if (mCamera != null) {
            try {
                // The frame callback is cleared before the preview stops. Any failure is
                // swallowed, and the reference is dropped whatever happens.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
            } catch (RuntimeException ignored) {
            }
            mCamera = null;
        }
    }

    public boolean isFrontCamera() {
        return mCameraId >= 0 && mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** The angle the camera's image must turn to stand upright. */
    public int getOrientation() {
        return mCameraId < 0 ? 0 : mInfo.orientation;
    }

    /** Front cameras show a mirror image. */
    public boolean isFlipHorizontal() {
        return isFrontCamera();
    }

    public void setPreviewSize(int width, int height) {
        if (mCamera == null) {
            return;
        }
        try {
            // Reads the camera's parameters, changes one and writes them back. An unsupported size
            // makes setParameters throw, and that exception is logged.
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(width, height);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "preview size refused", e);
        }
    }

    public void setPreviewFormat(int format) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(format);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "preview format refused", e);
        }
    }

    /** Turns the preview to match the screen's rotation. */
    public void updateDisplayOrientation() {
        if (mCamera == null) {
            return;
        }
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        // The Surface rotation constants 0 to 3 become 0, 90, 180 or 270 degrees. A front camera
        // is mirrored, so its angle is added and then negated: orientation 270 at rotation 0 gives
        // (360 - 270) % 360 = 90. A back camera subtracts it: orientation 90 at rotation 1 gives
        // (90 - 90 + 360) % 360 = 0.
        int degrees = rotation * 90;
        int result = isFrontCamera() ? (360 - (mInfo.orientation + degrees) % 360) % 360
                : (mInfo.orientation - degrees + 360) % 360;
        mCamera.setDisplayOrientation(result);
    }

    public boolean startPreview(SurfaceTexture texture, Camera.PreviewCallback callback) {
        if (mCamera == null) {
            return false;
        }
        try {
            // The target surface is set before the callback and before startPreview.
            // setPreviewTexture can throw an IOException, which is why Exception is caught and
            // false is returned.
            mCamera.setPreviewTexture(texture);
            mCamera.setPreviewCallback(callback);
            mCamera.startPreview();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "preview failed", e);
            return false;
        }
    }

    /** The same on a SurfaceView's surface. */
    public boolean startPreview(SurfaceHolder holder, Camera.PreviewCallback callback) {
        if (mCamera == null) {
            return false;
        }
        try {
            // setPreviewDisplay can likewise throw an IOException, so this version keeps the same
            // order and returns false on failure.
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(callback);
            mCamera.startPreview();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "preview failed", e);
            return false;
        }
    }
}
