package huya.com.libcommon.beautysdk.display;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import huya.com.libcommon.beautysdk.glutils.GlUtil;
import huya.com.libcommon.beautysdk.glutils.TextureRotationUtil;

/**
 * Copies a 2D texture into a rectangle of the bound framebuffer.
 */
public class TextureBlitRenderer {

    private final TextureProgram mProgram = new TextureProgram(false);
    private FloatBuffer mVertices = GlUtil.createFloatBuffer(TextureRotationUtil.CUBE);
    private final FloatBuffer mTexCoords = GlUtil.createFloatBuffer(TextureRotationUtil.getRotation(0, false, true));

    public void init() {
        mProgram.init();
    }

    /** The quad's corners in GL's -1..1 space (x, y of bottom left, top left, bottom right, top right). */
    public void setVertices(float[] vertices) {
        mVertices = GlUtil.createFloatBuffer(vertices);
    }

    public void draw(int x, int y, int width, int height, int textureId) {
        if (!mProgram.isInit()) {
            init();
        }
        GLES20.glViewport(x, y, width, height);
        mProgram.draw(textureId, mVertices, mTexCoords);
    }

    public void release() {
        mProgram.release();
    }
}
