package huya.com.libcommon.beautysdk.display;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import huya.com.libcommon.beautysdk.glutils.GlUtil;
import huya.com.libcommon.beautysdk.glutils.TextureRotationUtil;

/**
 * The camera picture's way through GL: preProcess turns the camera's external texture upright
 * (its orientation, mirrored for the front camera) into a 2D texture of the image's size;
 * onDrawFrame draws a 2D texture into the bound framebuffer, fitted to the display (cropped to
 * fill), optionally upside down.
 */
public class STGLRender {

    private final TextureProgram mCameraProgram = new TextureProgram(true);
    private final TextureProgram mDisplayProgram = new TextureProgram(false);
    private final float[] mDisplayTexture;
    private FloatBuffer mCameraTexCoords = GlUtil.createFloatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
    private final FloatBuffer mCube = GlUtil.createFloatBuffer(TextureRotationUtil.CUBE);
    private FloatBuffer mDisplayVertices = GlUtil.createFloatBuffer(TextureRotationUtil.CUBE);
    private final FloatBuffer mDisplayTexCoords;
    private final FloatBuffer mDisplayTexCoordsFlipped;
    private int mWidth;
    private int mHeight;
    private int mFrameBuffer;
    private int mTexture;
    private int mDisplayWidth;
    private int mDisplayHeight;

    public STGLRender(float[] displayTexture) {
        mDisplayTexture = displayTexture.clone();
        mDisplayTexCoords = GlUtil.createFloatBuffer(mDisplayTexture);
        float[] flipped = mDisplayTexture.clone();
        for (int i = 1; i < flipped.length; i += 2) {
            flipped[i] = 1f - flipped[i];
        }
        mDisplayTexCoordsFlipped = GlUtil.createFloatBuffer(flipped);
    }

    public void init() {
        mCameraProgram.init();
        mDisplayProgram.init();
    }

    /** The image's size; the off-screen texture is made (again) at it. */
    public void setViewport(int width, int height) {
        if (width == mWidth && height == mHeight && mTexture != 0) {
            return;
        }
        releaseTarget();
        mWidth = width;
        mHeight = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glGenFramebuffers(1, ids, 0);
        mFrameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** How the camera's picture must turn: its orientation, mirrored for a front camera. */
    public void adjustTextureBuffer(int orientation, boolean flipHorizontal) {
        mCameraTexCoords = GlUtil.createFloatBuffer(TextureRotationUtil.getRotation(orientation, flipHorizontal, false));
    }

    /** Crops the image to fill the display, keeping its aspect (or shows it whole when not fill). */
    public void calculateVertexBuffer(int displayWidth, int displayHeight, int imageWidth, int imageHeight, boolean fill) {
        mDisplayWidth = displayWidth;
        mDisplayHeight = displayHeight;
        float[] cube = fitCube(displayWidth, displayHeight, imageWidth, imageHeight, fill);
        mDisplayVertices = GlUtil.createFloatBuffer(cube);
    }

    static float[] fitCube(int displayWidth, int displayHeight, int imageWidth, int imageHeight, boolean fill) {
        float[] cube = TextureRotationUtil.CUBE.clone();
        if (displayWidth <= 0 || displayHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return cube;
        }
        float scaleX = displayWidth / (float) imageWidth;
        float scaleY = displayHeight / (float) imageHeight;
        float scale = fill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        float x = imageWidth * scale / displayWidth;
        float y = imageHeight * scale / displayHeight;
        for (int i = 0; i < cube.length; i += 2) {
            cube[i] *= x;
            cube[i + 1] *= y;
        }
        return cube;
    }

    /** Draws the camera's texture upright into the image-sized texture and gives its id. */
    public int preProcess(int cameraTextureId, ByteBuffer buffer) {
        if (mFrameBuffer == 0) {
            return -1;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        mCameraProgram.draw(cameraTextureId, mCube, mCameraTexCoords);
        if (buffer != null) {
            buffer.position(0);
            GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mTexture;
    }

    /** Draws the texture into the bound framebuffer at the display's size. */
    public void onDrawFrame(int textureId, boolean flipVertical) {
        GLES20.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mDisplayProgram.draw(textureId, mDisplayVertices, flipVertical ? mDisplayTexCoordsFlipped : mDisplayTexCoords);
    }

    private void releaseTarget() {
        if (mFrameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
            mFrameBuffer = 0;
            mTexture = 0;
        }
    }

    public void destroy() {
        releaseTarget();
        mCameraProgram.release();
        mDisplayProgram.release();
    }
}
