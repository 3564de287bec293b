/*
 * Keeps one off-screen RGBA texture attached to its own framebuffer, so the texture can be filled
 * with a single colour and handed out by id. init must run first, on a thread with a current GL
 * context; it allocates the texture at the given size and attaches it as the framebuffer's colour
 * target. draw clears that target to the colour, and release deletes both objects.
 */
package huya.com.libcommon.beautysdk.display;

import android.graphics.Color;
import android.opengl.GLES20;

/**
 * A texture filled with one colour, shown when there is no camera picture.
 */
public class BackgroundRenderer {

    private int mFrameBuffer;
    private int mTexture;
    private int mWidth;
    private int mHeight;

    public void init(int width, int height) {
        mWidth = width;
        mHeight = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // The null data pointer allocates storage with no contents, so the pixels are undefined
        // until the first draw clears them.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glGenFramebuffers(1, ids, 0);
        mFrameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTexture, 0);
        // Unbinding here leaves the default framebuffer active, so the caller's next draws do not
        // land in this texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Fills the texture with the colour (ARGB) and gives its id. */
    public int draw(int color) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        // Color's channels run 0..255 and GL wants 0..1; for example, 0xFF336699 gives red 51/255
        // = 0.2, green 0.4, blue 0.6 and alpha 1.0.
        GLES20.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Rebinding framebuffer 0 sends later draws back to the default target, and the returned
        // id is the texture just filled.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mTexture;
    }

    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
        GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
    }
}
