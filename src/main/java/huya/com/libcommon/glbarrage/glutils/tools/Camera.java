package huya.com.libcommon.glbarrage.glutils.tools;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * An orthographic camera: it looks at the z = 0 plane from (0, 0, -eyeZ); the projection spans
 * bottom..top vertically (given as 1..-1, y grows downwards like the screen) and left..right set
 * by sharpFocusing, between the near and far planes.
 */
public class Camera {

    private final float mBottom;
    private final float mTop;
    private final float mNear;
    private final float mFar;
    private final float mEyeZ;
    private final float[] mView = new float[16];
    private final float[] mProjection = new float[16];
    private final float[] mProjectionView = new float[16];

    public Camera(float bottom, float top, float near, float far, float eyeZ) {
        mBottom = bottom;
        mTop = top;
        mNear = near;
        mFar = far;
        mEyeZ = eyeZ;
        Matrix.setIdentityM(mProjection, 0);
        Matrix.setIdentityM(mProjectionView, 0);
    }

    /** Places the camera. */
    public void setUp() {
        Matrix.setLookAtM(mView, 0, 0f, 0f, -mEyeZ, 0f, 0f, 0f, 0f, 1f, 0f);
        update();
    }

    /** The width seen, e.g. -ratio..ratio of the surface. */
    public void sharpFocusing(float left, float right) {
        Matrix.orthoM(mProjection, 0, left, right, mBottom, mTop, mNear, mFar);
        update();
    }

    private void update() {
        Matrix.multiplyMM(mProjectionView, 0, mProjection, 0, mView, 0);
    }

    public float[] getProjectionViewMatrix() {
        return mProjectionView;
    }

    /** Hands the camera's and the model's matrices to the program. */
    public void pressShutter(int projectionViewHandle, int modelHandle, float[] modelMatrix) {
        GLES20.glUniformMatrix4fv(projectionViewHandle, 1, false, mProjectionView, 0);
        GLES20.glUniformMatrix4fv(modelHandle, 1, false, modelMatrix, 0);
    }
}
