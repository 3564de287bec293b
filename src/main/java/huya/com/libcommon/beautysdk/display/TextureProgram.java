/*
 * Wraps one shader program that samples a texture over a quad drawn as a four-vertex triangle
 * strip. The constructor's flag picks a 2D sampler or an external OES sampler for camera textures.
 * init needs a current GL context and must come before draw. draw points the attributes at the
 * caller's position and coordinate buffers, samples texture unit 0, then disables the attributes
 * and unbinds the texture. release deletes the program, after which isInit reports false again.
 */
package huya.com.libcommon.beautysdk.display;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import huya.com.libcommon.beautysdk.glutils.GlUtil;

/**
 * Draws one texture (2D or the camera's external one) over a quad.
 */
class TextureProgram {

    /**
     * Positions arrive already in GL's -1..1 space, so the vertex shader passes them and the
     * coordinates through unchanged.
     */
    private static final String VERTEX = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n  gl_Position = aPosition;\n  vTexCoord = aTexCoord;\n}\n";
    private static final String FRAGMENT_2D = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n  gl_FragColor = texture2D(uTexture, vTexCoord);\n}\n";
    /**
     * A samplerExternalOES can only be declared once this extension directive is present, so the
     * external variant carries it.
     */
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n  gl_FragColor = texture2D(uTexture, vTexCoord);\n}\n";

    private final boolean mExternal;
    private int mProgram;
    private int mPosition;
    private int mTexCoord;
    private int mSampler;

    TextureProgram(boolean external) {
        mExternal = external;
    }

    void init() {
        mProgram = GlUtil.createProgram(VERTEX, mExternal ? FRAGMENT_OES : FRAGMENT_2D);
        mPosition = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mSampler = GLES20.glGetUniformLocation(mProgram, "uTexture");
    }

    boolean isInit() {
        // mProgram is 0 both before init and after release, which lets callers initialise lazily.
        return mProgram != 0;
    }

    void draw(int textureId, FloatBuffer vertices, FloatBuffer texCoords) {
        int target = mExternal ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        GLES20.glUseProgram(mProgram);
        // glVertexAttribPointer reads from the buffer's current position, so rewinding makes it
        // start at the first x, y pair.
        vertices.position(0);
        // Each vertex takes two floats, and a stride of 0 means the pairs are tightly packed.
        GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(mPosition);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(mTexCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(mTexCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        // Sampler value 0 matches the GL_TEXTURE0 unit activated and bound just above.
        GLES20.glUniform1i(mSampler, 0);
        // Four vertices drawn as a strip make two triangles, so both buffers must list the corners
        // in zigzag order.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPosition);
        GLES20.glDisableVertexAttribArray(mTexCoord);
        GLES20.glBindTexture(target, 0);
    }

    void release() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
