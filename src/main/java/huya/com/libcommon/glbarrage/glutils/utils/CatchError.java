package huya.com.libcommon.glbarrage.glutils.utils;

import android.opengl.GLES20;

public class CatchError {
    /**
     * Clears one pending GL error flag; nothing is logged or thrown.
     */
    public static void catchError(String label) {
        // Reads and discards the current GL error flag
        GLES20.glGetError();
    }
}
