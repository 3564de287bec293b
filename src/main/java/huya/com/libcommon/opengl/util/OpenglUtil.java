/*
 * Makes a texture-backed frame buffer for off-screen rendering and frees such objects again;
 * createFBO leaves both the frame buffer and the 2D texture binding at 0 whatever the outcome, so
 * callers bind the frame buffer themselves before drawing into it.
 */
package huya.com.libcommon.opengl.util;

import android.opengl.GLES20;

/**
 * Off-screen frame buffers with their textures.
 */
public class OpenglUtil {

    private OpenglUtil() {
    }

    /** {frame buffer, texture} of the size; {-1, -1} when GL can't complete it. */
    public static int[] createFBO(int width, int height) {
        int[] fb = new int[1];
        int[] tex = new int[1];
        GLES20.glGenFramebuffers(1, fb, 0);
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Null data only allocates width by height RGBA bytes; the contents stay undefined until
        // something is drawn.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, tex[0], 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // Both bindings are reset to 0 before either return, so no later GL call lands on the new
        // objects by accident.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // On an incomplete buffer both names are freed and {-1, -1} is returned, which the delete
        // methods below ignore because they act only on positive ids.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            deleteFrameBufferObject(fb[0]);
            deleteTexture(tex[0]);
            return new int[]{-1, -1};
        }
        return new int[]{fb[0], tex[0]};
    }

    public static void deleteFrameBufferObject(int frameBuffer) {
        if (frameBuffer > 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
        }
    }

    public static void deleteTexture(int texture) {
        if (texture > 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
    }
}
