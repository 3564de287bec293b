/*
 * Static GL helpers for the thread that holds the current context. They build and link a program
 * from two shader sources, wrap float arrays in direct, native-order buffers that GL attribute
 * calls can read, and fill an id array with blank RGBA textures.
 */
package huya.com.libcommon.beautysdk.glutils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers: programs, buffers and empty textures.
 */
public class GlUtil {

    private GlUtil() {
    }

    /** Makes empty RGBA textures of the size in the ids given (those still 0). */
    public static void initEffectTexture(int width, int height, int[] textureId, int type) {
        // Only slots still 0 get a new texture, so calling again with the same array keeps earlier
        // ids and does not resize them.
        for (int i = 0; i < textureId.length; i++) {
            if (textureId[i] != 0) {
                continue;
            }
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId[i] = ids[0];
            GLES20.glBindTexture(type, textureId[i]);
            GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(type, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // An attached shader is only flagged for deletion, and GL frees it when the program is
        // deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public static FloatBuffer createFloatBuffer(float[] values) {
        // Four bytes per float: CUBE's eight floats take 32 bytes. The buffer is direct and in
        // native order because GL reads its memory as it stands.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, so it is rewound to 0 for the first reader.
        buffer.put(values).position(0);
        return buffer;
    }
}
