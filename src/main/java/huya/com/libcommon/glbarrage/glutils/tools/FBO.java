/*
 * Builds an off-screen frame buffer that draws into its first colour texture, and keeps the GL
 * names of the buffer and its textures until delete releases them. createFBO is the only way to
 * build one. It generates the buffer and the textures, gives each texture empty RGBA storage,
 * attaches the first one and checks completeness, then unbinds both. Callers bind to draw into the
 * texture and unbind to go back to the default frame buffer. Every GLES20 call here needs a
 * current GL context on the calling thread.
 */
package huya.com.libcommon.glbarrage.glutils.tools;

import android.opengl.GLES20;

import huya.com.libcommon.glbarrage.glutils.utils.CatchError;

/**
 * An off-screen frame buffer with its colour textures, for drawing into a texture.
 */
public class FBO {

    private int mFrameBuffer;
    private final int[] mTextures;
    private final int mWidth;
    private final int mHeight;

    private FBO(int frameBuffer, int[] textures, int width, int height) {
        mFrameBuffer = frameBuffer;
        mTextures = textures;
        mWidth = width;
        mHeight = height;
    }

    /** A frame buffer of the size with textureCount RGBA textures; null when GL can't complete it. */
    public static FBO createFBO(int width, int height, int textureCount) {
        int[] fb = new int[1];
        GLES20.glGenFramebuffers(1, fb, 0);
        // At least one texture is made, so textures[0] exists for the attachment even when
        // textureCount is 0 or negative; e.g. a textureCount of 0 still gives one texture.
        int[] textures = new int[Math.max(1, textureCount)];
        GLES20.glGenTextures(textures.length, textures, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
        for (int i = 0; i < textures.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Passing null gives each texture width by height RGBA storage with undefined
            // contents, ready to be drawn into.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
        // Only the first texture is attached, as colour attachment 0; this method allocates the
        // others but does not attach them.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
        // The status is read while the new buffer is still bound, before both bindings are reset
        // to 0 so that later drawing goes to the default frame buffer.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        CatchError.catchError("createFBO");
        FBO fbo = new FBO(fb[0], textures, width, height);
        // An incomplete buffer is released through delete so its GL names aren't left behind, and
        // the caller gets null.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            fbo.delete();
            return null;
        }
        return fbo;
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * index must be below the number of textures made by createFBO (at least 1), or the array read
     * throws.
     */
    public int getTextureId(int index) {
        return mTextures[index];
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * A zero mFrameBuffer marks a deleted buffer, so a second delete does nothing instead of
     * deleting the names again.
     */
    public void delete() {
        if (mFrameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
            GLES20.glDeleteTextures(mTextures.length, mTextures, 0);
            mFrameBuffer = 0;
        }
    }
}
