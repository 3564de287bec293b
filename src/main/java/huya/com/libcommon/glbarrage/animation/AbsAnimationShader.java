/*
 * Links one GL program from the given vertex and fragment sources and looks up its attribute and
 * uniform locations under names the subclass supplies. Callers bind the program with use, feed
 * data through the handle getters, and free it with destroy. Every method issues GL calls, so each
 * needs the context the program was created in.
 */
package huya.com.libcommon.glbarrage.animation;

import android.opengl.GLES20;

/**
 * A GL program that draws textured quads: its matrices (projection-view, model), vertex
 * position and texture coordinate attributes, alpha and sampler uniforms. Built on the GL thread.
 */
public abstract class AbsAnimationShader {

    private int mProgram;
    private int mPosHandle;
    private int mTexHandle;
    private int mProjectionViewMatrixHandle;
    private int mModelMatrixHandle;
    private int mAlphaHandle;
    private int mTextureSampler;

    protected AbsAnimationShader(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertex);
        GLES20.glAttachShader(mProgram, fragment);
        GLES20.glLinkProgram(mProgram);
        // Deleting after linking only flags the shaders; the linked program keeps working, and GL
        // frees them when the program is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        // These name methods run inside the superclass constructor, before the subclass's own
        // fields are set, so they must return constants. A name the program lacks gives -1.
        mPosHandle = GLES20.glGetAttribLocation(mProgram, positionName());
        mTexHandle = GLES20.glGetAttribLocation(mProgram, texCoordName());
        mProjectionViewMatrixHandle = GLES20.glGetUniformLocation(mProgram, projectionViewName());
        mModelMatrixHandle = GLES20.glGetUniformLocation(mProgram, modelName());
        mAlphaHandle = GLES20.glGetUniformLocation(mProgram, alphaName());
        mTextureSampler = GLES20.glGetUniformLocation(mProgram, samplerName());
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    protected abstract String positionName();

    protected abstract String texCoordName();

    protected abstract String projectionViewName();

    protected abstract String modelName();

    protected abstract String alphaName();

    protected abstract String samplerName();

    public void use() {
        GLES20.glUseProgram(mProgram);
    }

    public void destroy() {
        // The guard makes a second destroy do nothing; the location getters still return their old
        // values afterwards.
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    public int getPosHandle() {
        return mPosHandle;
    }

    public int getTexHandle() {
        return mTexHandle;
    }

    public int getProjectionViewMatrixHandle() {
        return mProjectionViewMatrixHandle;
    }

    public int getModelMatrixHandle() {
        return mModelMatrixHandle;
    }

    public int getAlphaHanler() {
        return mAlphaHandle;
    }

    public int getTextureSampler() {
        return mTextureSampler;
    }
}
