/*
 * Describes one 2D sprite animation. It owns a GL texture uploaded from a Bitmap or a raw RGBA
 * buffer, and it moves position, alpha and scale in a straight line from start to end values over
 * a duration. The builder methods store start/end pairs in mHolds under keys 0–4 (x, y, alpha,
 * scaleX, scaleY). start() calls init(), which turns each pair into a per-time-unit speed and
 * resets mCurrentFrame to the start values, then hands the object to a GLAnimationHolder. The
 * holder advances the frame, repeats the run or calls recycle(). Every constructor makes GLES20
 * calls, so it needs a current GL context.
 */
package huya.com.libcommon.glbarrage.animation;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.SparseArray;

import huya.com.libcommon.glbarrage.glutils.utils.CatchError;
import huya.com.libcommon.glbarrage.utils.Coordinate;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 *
 * 2D动画的描述类，包括动画以及动画需要是的Bitmap以及动画的目标位置
 */
public class GLAnimation {

    /**
     * Read by GLAnimationHolder.drawCurrentFrame: values 2 and 3 are drawn in later passes, so
     * they appear above the others.
     */
    public int mExplosive;
    public String mText;
    public String mNickName;
    public long mUid = 0;
    public long mCurrentTimeMillis = 0;
    /**
     * Length of one run, in the same unit as the frame deltas given to
     * GLAnimationHolder.renderAnimation; init() divides every range by it.
     */
    float mDuration = 0;
    /**
     * Time added up since the last init(); the holder treats the run as finished once this reaches
     * mDuration.
     */
    float mCurrentTime = 0;
    /**
     * Repeats already done; it is compared with mRepeatCount, which may be INFINITE (-1).
     */
    int mRepeated = 0;
    int mRepeatCount = 0;
    int mRepeatModel = 0;
    public int mTextureId = -1;
    /**
     * Texture size converted by Coordinate.toGLUnit; used as the base scale of the unit quad when
     * drawing.
     */
    float mGLWidth = 1;
    float mGLHeight = 1;
    private boolean mUseBitmap = false;

    /**
     * Start/end pairs keyed 0 x, 1 y, 2 alpha, 3 scaleX, 4 scaleY. Only keys present here are
     * advanced each frame, so an unset property stays at its init() default.
     */
    SparseArray<float[]> mHolds = new SparseArray<float[]>();
    /**
     * Change per time unit for each key, (end - start) / mDuration, filled for all five keys by
     * init().
     */
    SparseArray<Float> mSpeeds = new SparseArray<Float>();
    AnimationFrame mCurrentFrame = new AnimationFrame();

    GLAnimationHolder.OnAnimationListener mListener;
    public static final int INFINITE = -1;
    public static final int REVERSE = 1;
    public static final int RESTART = 0;
    private static final int START = 0;
    private static final int END = 1;

    protected GLAnimation(Bitmap bmp) {
        // Copies the bitmap pixels into a direct, native-ordered buffer so it can be passed to
        // glTexImage2D; the position is reset so the upload starts at the first byte.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bmp.getByteCount());
        buffer.order(ByteOrder.nativeOrder());
        bmp.copyPixelsToBuffer(buffer);
        buffer.position(0);
        mUseBitmap = true;
        initAnimation(buffer, bmp.getWidth(), bmp.getHeight());
    }


    protected GLAnimation(ByteBuffer buffer, int width, int height) {
        initAnimation(buffer, width, height);
    }

    protected GLAnimation(long uid, String nickname, String text, ByteBuffer buffer, int width, int height) {
        mUid = uid;
        mText = text;
        mNickName = nickname;
        mCurrentTimeMillis = System.currentTimeMillis();

        initAnimation(buffer, width, height);
    }

    /**
     * 使用设置兴建的Bitmap还是是自己写的buffer,默认为Buffer
     *
     * @return true代表使用的Bitmap, false代表使用的是缓冲区
     */
    public boolean isUseBitmap() {
        return mUseBitmap;
    }

    public AnimationFrame getCurrentFrame() {
        return mCurrentFrame;
    }

    public float getDuration() {
        return mDuration;
    }

    public float getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * 设置动起的位置
     * @param start 设置的起始位置
     * @param end 设置的结束为止
     * @return {@link GLAnimation}
     */
    public GLAnimation x(float start, float end) {
        float[] frame = new float[2];
        // Positions are converted with Coordinate.toGLPositionX/Y, so keys 0 and 1 hold GL
        // coordinates, while alpha and scale are stored as passed.
        frame[START] = Coordinate.toGLPositionX(start);
        frame[END] = Coordinate.toGLPositionX(end);
        this.mHolds.put(0, frame);
        return this;
    }

    /**
     * 设置动起的位置
     * @param start 设置的起始位置
     * @param end 设置的结束为止
     * @return {@link GLAnimation}
     */
    public GLAnimation y(float start, float end) {
        float[] frame = new float[2];
        frame[START] = Coordinate.toGLPositionY(start);
        frame[END] = Coordinate.toGLPositionY(end);
        this.mHolds.put(1, frame);
        return this;
    }

    /**
     * 设置透明度
     * @param start 0~1f
     * @param end 0~1f
     */
    public GLAnimation alpha(float start, float end) {
        float[] frame = new float[2];
        frame[START] = start;
        frame[END] = end;
        this.mHolds.put(2, frame);
        return this;
    }

    /**
     * 设置宽度的缩放率
     * @param start 宽度开始的缩放率
     * @param end 宽度结束的缩放率
     */
    public GLAnimation scaleX(float start, float end) {
        float[] frame = new float[2];
        frame[START] = start;
        frame[END] = end;
        this.mHolds.put(3, frame);
        return this;
    }

    /**
     * 设置高度缩放率
     * @param start 高度开始的缩放率
     * @param end 高度结束的缩放率
     */
    public GLAnimation scaleY(float start, float end) {
        float[] frame = new float[2];
        frame[START] = start;
        frame[END] = end;
        this.mHolds.put(4, frame);
        return this;
    }

    /**
     * Must be set before start(), since init() divides every range by it.
     */
    public GLAnimation duration(float duration) {
        mDuration = duration;
        return this;
    }

    public GLAnimation setListener(GLAnimationHolder.OnAnimationListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Number of extra runs after the first: 2 plays three times in all, and INFINITE (-1) repeats
     * without end.
     */
    public GLAnimation setRepeatCount(int count) {
        mRepeatCount = count;
        return this;
    }

    /**
     * REVERSE swaps each start/end pair before every repeat; any other value restarts from the
     * same start values.
     */
    public GLAnimation setRepeatModel(int model) {
        mRepeatModel = model;
        return this;
    }

    /**
     * init() runs before the holder can step the animation, so the speeds and the start frame are
     * ready for the first frame.
     */
    public void start(GLAnimationHolder holder) {
        init();
        holder.addAnimation(this);
    }

    private void initAnimation(ByteBuffer buffer, int width, int height) {
        mGLWidth = Coordinate.toGLUnit(width);
        mGLHeight = Coordinate.toGLUnit(height);
        createTexture(buffer, width, height);
    }

    /**
     * 动画的初始化
     */
    void init() {
        // 第一个元素是开始值， 第二个元素是结束值
        float origin[] = new float[]{0, 0};
        // Defaults for keys never set: x and y start and end at 0, while alpha and both scales
        // stay at 1.
        float zero[] = new float[]{1, 1};
        float[] x = mHolds.get(0, origin);
        float[] y = mHolds.get(1, origin);
        float[] alpha = mHolds.get(2, zero);
        float[] widthProp = mHolds.get(3, zero);
        float[] heightProp = mHolds.get(4, zero);

        // Example: x from 0 to 1 with duration 2 gives speed 0.5, so a frame delta of 0.1 moves x
        // by 0.05.
        mSpeeds.put(0, (x[1] - x[0]) / mDuration);
        mSpeeds.put(1, (y[1] - y[0]) / mDuration);
        mSpeeds.put(2, (alpha[1] - alpha[0]) / mDuration);
        mSpeeds.put(3, (widthProp[1] - widthProp[0]) / mDuration);
        mSpeeds.put(4, (heightProp[1] - heightProp[0]) / mDuration);

        // The frame goes back to the start values, so a repeat begins from the (possibly swapped)
        // start and not from where the last run stopped.
        mCurrentFrame.mX = x[0];
        mCurrentFrame.mY = y[0];
        mCurrentFrame.mAlpha = alpha[0];
        mCurrentFrame.mScaleX = widthProp[0];
        mCurrentFrame.mScaleY = heightProp[0];
        mCurrentTime = 0;
    }

    /**
     * 创建纹理
     *
     * @param buffer 纹理的像素数据
     */
    private void createTexture(ByteBuffer buffer, int width, int height) {
        int[] handler = new int[1];
        // The returned name becomes mTextureId; it is only valid in the current GL context.
        GLES20.glGenTextures(1, handler, 0);
        mTextureId = handler[0];
        // 通过这句代码, 我们之后对纹理的操作就会影响到这个纹理.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        // 这两句代码决定了当这个纹理被缩放时, 图像的表现
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // 这两句代码决定了当这个纹理进行位移的时候,所显示的结果是什么样子的.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // 加载像素数据并且创建纹理
        buffer.position(0);
        // Reads width × height RGBA bytes, so the buffer must hold at least width*height*4 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width,
                height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        // 接触对这个纹理的关联
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        CatchError.catchError("GLAnimation create textrue");
    }

    /**
     * 回收内存
     */
    protected void recycle() {
        // Deletes the GL texture and marks it with -1. The holder calls this when an animation
        // ends without repeating or is cleared.
        int[] handlers = new int[1];
        handlers[0] = mTextureId;
        GLES20.glDeleteTextures(1, handlers, 0);
        CatchError.catchError("GLAnimation delete texture");
        mTextureId = -1;
    }

    /**
     * Adds a precomputed delta (speed × frame time) to the property for key; unknown keys are
     * ignored. The parameter is that delta, not a time.
     */
    void stepCurrentFrame(int key, float currentTime) {
        switch (key) {
            case 0:
                mCurrentFrame.mX += currentTime;
                break;
            case 1:
                mCurrentFrame.mY += currentTime;
                break;
            case 2:
                mCurrentFrame.mAlpha += currentTime;
                break;
            case 3:
                mCurrentFrame.mScaleX += currentTime;
                break;
            case 4:
                mCurrentFrame.mScaleY += currentTime;
                break;
        }
    }

    protected float getStart(int key, float def){
        return this.mHolds.get(key, new float[]{def})[START];
    }

    /**
     * The two-element default makes an unset key return def.
     */
    protected float getEnd(int key, float def){
        return this.mHolds.get(key, new float[]{def, def})[END];
    }

    /**
     * Overwrites one property of the current frame, using the same key mapping as
     * stepCurrentFrame.
     */
    protected void setCurrentFrame(int key, float val){
        switch (key) {
            case 0:
                mCurrentFrame.mX = val;
                break;
            case 1:
                mCurrentFrame.mY = val;
                break;
            case 2:
                mCurrentFrame.mAlpha = val;
                break;
            case 3:
                mCurrentFrame.mScaleX = val;
                break;
            case 4:
                mCurrentFrame.mScaleY = val;
                break;
        }
    }
}
