/*
 * Packs an offscreen frame buffer with a static quad that covers it. createRenderBuffer builds the
 * FBO first and returns null if that fails. Otherwise it uploads four interleaved vertices and a
 * six-index list for two triangles. delete releases all three GL objects.
 */
package huya.com.libcommon.glbarrage.barrage;

import android.opengl.GLES20;

import huya.com.libcommon.glbarrage.glutils.tools.FBO;
import huya.com.libcommon.glbarrage.glutils.tools.VBO;
import huya.com.libcommon.glbarrage.utils.Coordinate;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class RenderBuffer
{

    private VBO mPosVBO = null;
    private VBO mDrawListVBO = null;
    private FBO mFBO;
    private float[] mModelMatrix = new float[16];

    private RenderBuffer()
    {

    }

    protected static RenderBuffer createRenderBuffer(int frame_width, int frame_height)
    {
        RenderBuffer bs = new RenderBuffer();
        bs.mFBO = FBO.createFBO(frame_width, frame_height, 1);

        // The vertex and index buffers are only created when the FBO exists, so a null result
        // leaves no GL objects to release.
        if (bs.mFBO == null)
            return null;
        RenderVertex rv = new RenderVertex(frame_width, frame_height);
        bs.mPosVBO = new VBO(GLES20.GL_ARRAY_BUFFER, rv.getBufferSize(), rv.mVertexBuffer, GLES20.GL_STATIC_DRAW);

        // Two triangles, 0-1-2 and 2-3-0, share the diagonal between vertices 0 and 2 to cover the
        // rectangle.
        short[] list = new short[]{0, 1, 2, 2, 3, 0};
        ShortBuffer drawListBuffer;

        ByteBuffer dlb = ByteBuffer.allocateDirect(list.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(list);
        drawListBuffer.position(0);
        // Six shorts at two bytes each give a 12-byte index buffer.
        bs.mDrawListVBO = new VBO(GLES20.GL_ELEMENT_ARRAY_BUFFER, list.length * 2, drawListBuffer, GLES20.GL_STATIC_DRAW);

        return bs;
    }

    /**
     * Expects a buffer returned by createRenderBuffer that has not been deleted yet; the fields
     * are nulled afterwards.
     */
    protected void delete()
    {
        mPosVBO.delete();
        mDrawListVBO.delete();
        mFBO.delete();

        mPosVBO = null;
        mDrawListVBO = null;
        mFBO = null;

    }

    private static class RenderVertex
    {
        /**
         * Each vertex is three position floats and two texture floats, 20 bytes, with the texture
         * coordinates starting at byte 12.
         */
        private static final int Stride = (3 + 2) * 4;
        private static final int TexOffset = 3 * 4;
        private static final int FLOAT_SIZE = 4;
        private float[] mVertex; //顶点数据
        private FloatBuffer mVertexBuffer; //顶点缓冲

        public RenderVertex(int frame_width, int frame_height)
        {
            float width = Coordinate.toGLUnit(frame_width);
            float height = Coordinate.toGLUnit(frame_height);
            // Texture v is 1 at y 0 and 0 at the top edge, flipping the image vertically; the 20
            // floats fill an 80-byte buffer.
            mVertex = new float[]{
                    0, 0, 0, 0.f, 1.f,
                    0, height, 0, 0.f, 0.f,
                    width, height, 0, 1.f, 0.f,
                    width, 0, 0, 1.f, 1.f
            };

            ByteBuffer vbb = ByteBuffer.allocateDirect(mVertex.length * FLOAT_SIZE);
            vbb.order(ByteOrder.nativeOrder());
            mVertexBuffer = vbb.asFloatBuffer();
            mVertexBuffer.put(mVertex);
            mVertexBuffer.position(0);
        }

        public int getBufferSize()
        {
            return mVertex.length * FLOAT_SIZE;
        }

    }
}
