/*
 * Draws each frame of an external OES texture, the one whose id onSurfaceCreated returns, across
 * the whole viewport with a shader pair that copies texels unchanged. Calls go onSurfaceCreated,
 * then onSurfaceChanged for the viewport size, then onDrawFrame once per frame, and destroy to
 * free the program and the texture; drawing is skipped while no program exists. onRotationChanged
 * swaps in a new texture-coordinate buffer, which the next draw picks up.
 */
package huya.com.libcommon.opengl.render;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import huya.com.libcommon.beautysdk.glutils.GlUtil;
import huya.com.libcommon.beautysdk.glutils.OpenGLUtils;
import huya.com.libcommon.beautysdk.glutils.TextureRotationUtil;

/**
 * Draws a video's external texture (fed by a SurfaceTexture) over the whole surface, turned by
 * the video's rotation. Runs on the GL thread.
 */
public class OESTextureRender {

    private static final String VERTEX = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n  gl_Position = aPosition;\n  vTexCoord = aTexCoord;\n}\n";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n  gl_FragColor = texture2D(uTexture, vTexCoord);\n}\n";

    private final FloatBuffer mVertices = GlUtil.createFloatBuffer(TextureRotationUtil.CUBE);
    /**
     * volatile because onRotationChanged may replace the buffer from a thread other than the one
     * drawing; onDrawFrame reads it once into a local.
     */
    private volatile FloatBuffer mTexCoords = GlUtil.createFloatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
    private int mProgram;
    private int mTextureId = -1;
    private int mWidth;
    private int mHeight;

    public OESTextureRender(Context context) {
    }

    /** Makes the program and the external texture; gives the texture's id. */
    public int onSurfaceCreated() {
        mProgram = GlUtil.createProgram(VERTEX, FRAGMENT);
        mTextureId = OpenGLUtils.getExternalOESTextureID();
        return mTextureId;
    }

    public void onSurfaceChanged(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** The video's rotation in degrees (0, 90, 180, 270). */
    public void onRotationChanged(int rotation) {
        mTexCoords = GlUtil.createFloatBuffer(TextureRotationUtil.getRotation(rotation, false, false));
    }

    public void onDrawFrame() {
        // Zero means onSurfaceCreated has not run yet or destroy has already released the program,
        // so nothing is drawn.
        if (mProgram == 0) {
            return;
        }
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        // Reading the field once keeps a single buffer for both the rewind and the attribute
        // pointer, even if the rotation changes mid-frame.
        FloatBuffer coords = mTexCoords;
        // The buffers are rewound every frame because the attribute pointer reads from their
        // current position.
        mVertices.position(0);
        coords.position(0);
        // Two floats per vertex, tightly packed (stride 0); the strip of four vertices drawn below
        // covers the viewport.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertices);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    public void destroy() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        if (mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = -1;
        }
    }
}
