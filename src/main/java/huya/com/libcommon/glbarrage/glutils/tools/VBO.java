/*
 * Wraps one OpenGL ES 2.0 buffer object: the constructor generates it and uploads initial data,
 * subBuffer overwrites its contents from offset zero, and delete frees it. Each call binds the
 * buffer to the given target and rebinds 0 afterwards, so the target is left unbound. Calls need a
 * current GL context on the calling thread.
 */
package huya.com.libcommon.glbarrage.glutils.tools;

import android.opengl.GLES20;

import huya.com.libcommon.glbarrage.glutils.utils.CatchError;

import java.nio.Buffer;

public class VBO {
    /**
     * -1 means no buffer; delete resets it so a second delete does nothing.
     */
    private int mID = -1;

    public VBO(int target, int size, Buffer data, int usage) {
        int[] id = new int[1];
        GLES20.glGenBuffers(1, id, 0);
        mID = id[0];
        GLES20.glBindBuffer(target, mID);
        GLES20.glBufferData(target, size, data, usage);
        GLES20.glBindBuffer(target, 0);
        CatchError.catchError("VBO");
    }

    public int getId() {
        return mID;
    }

    public void subBuffer(int target, int size, Buffer data) {
        GLES20.glBindBuffer(target, mID);
        // Writes size bytes from offset 0; size must not exceed the size given at construction.
        GLES20.glBufferSubData(target, 0, size, data);
        CatchError.catchError("subBuffer");
        GLES20.glBindBuffer(target, 0);
    }

    public void delete() {
        if (-1 != mID) {
            GLES20.glDeleteBuffers(1, new int[]{mID}, 0);
            CatchError.catchError("deleteVBOBuffer");
            mID = -1;
        }
    }
}
