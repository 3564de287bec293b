/*
 * Drives a GLBarrage as a GLSurfaceView renderer. onSurfaceCreated frees any earlier GL objects,
 * then builds the shader, camera, vertex attributes, holder GL state and frame timer in that
 * order. onSurfaceChanged sizes the barrage area, world coordinates, viewport and camera, and on
 * an orientation change it ceases fire and skips the next frame. onDrawFrame clears the screen,
 * renders with a smoothed frame delta, and tells the view to stop rendering once the animation
 * completes. The other public methods forward to GLBarrage, while atomic fields hold the
 * orientation and on/off flags set outside the render callbacks.
 */
package huya.com.libcommon.glbarrage.barrage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import huya.com.libcommon.glbarrage.BaseGLBarrageView;
import huya.com.libcommon.glbarrage.GLBarrageViewForVideoShow;
import huya.com.libcommon.glbarrage.barrage.barrage.GLBarrage;
import huya.com.libcommon.glbarrage.glutils.tools.Camera;
import huya.com.libcommon.glbarrage.glutils.utils.CatchError;
import huya.com.libcommon.glbarrage.shader.BarrageShader;
import huya.com.libcommon.glbarrage.shell.GunPowder;
import huya.com.libcommon.glbarrage.utils.Coordinate;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BarrageRender implements GLSurfaceView.Renderer
{
    private static final String TAG = "BarrageRender";
    public GLBarrage mBarrage;
    private Camera mCamera;
    private BarrageShader mShader;
    private float mBlue;
    private boolean mSurfaceChanged = false;
    private RenderBuffer mRenderBuffer;
    private AtomicInteger mOrientation;
    private BaseGLBarrageView mBaseGLBarrageView;
    private SmoothDeltaTime mSmoothDelta;
    /**
     * True while the barrage type is nonzero; updated by setGLBarrageType and on orientation
     * change, read through isBarrageOn.
     */
    private AtomicBoolean mBarrageOn;
    /**
     * Gates drawing in onDrawFrame; when false the frame is still cleared, so the screen shows
     * only the clear colour.
     */
    private AtomicBoolean mBarrageRenderOn;
    private RenderType mRenderType;
    /**
     * Starts at 0, so the first onSurfaceChanged with a defined orientation takes the
     * orientation-change branch.
     */
    private int lastOrientation;//记录上一次的方向
    private Context mContext;


    public BarrageRender(BaseGLBarrageView baseGLBarrageView, int channelSize, boolean disableCollision, int barrageScreenOrientation, float barrageTextVertical, RenderType renderType, Context context)
    {
        mBaseGLBarrageView = baseGLBarrageView;
        // The final flag is true for every host view except GLBarrageViewForVideoShow.
        mBarrage = new GLBarrage(channelSize, disableCollision, barrageScreenOrientation, barrageTextVertical, !(baseGLBarrageView instanceof GLBarrageViewForVideoShow));
        mOrientation = new AtomicInteger(barrageScreenOrientation);
        mBarrageOn = new AtomicBoolean(false);
        mBarrageRenderOn = new AtomicBoolean(true);//默认需要渲染
        mRenderType = renderType;
        mContext = context;
    }

    public void setLandscapeBarrageSpeed(int landscapeBarrageSpeed) {
        mBarrage.setLandscapeBarrageSpeed(landscapeBarrageSpeed);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // GLSurfaceView can call onSurfaceCreated again after the GL context is lost, so the old
        // barrage, buffer and shader are released before initRender builds new ones.
        delete();
        initRender();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        //通道
        mBarrage.setRect(0, 0, width, height, mRenderType);
        Coordinate.setWorldSize(width, height);

        GLES20.glViewport(0, 0, width, height);
        // For a 1080x1920 surface the ratio is 0.5625, and the camera receives the symmetric
        // bounds -0.5625 and 0.5625.
        float ratio = (width * 1.0f) / (height * 1.0f);
        mCamera.sharpFocusing(-ratio, ratio);
        //切换方向
        int orientation = mContext.getResources().getConfiguration().orientation;
        if(orientation != lastOrientation) {
            mBarrage.ceaseFire(true, false);
            // Re-derived from the barrage type after the cease-fire, using the same nonzero rule
            // as setGLBarrageType.
            mBarrageOn.set(mBarrage.getBarrageType() != 0);
            // Makes the next onDrawFrame clear without drawing.
            mSurfaceChanged = true;//表明调用了此函数
            lastOrientation = orientation;
        } else {
            mSurfaceChanged = false;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        GLES20.glClearColor(0.0f, 0.0f, mBlue, mBlue);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if(!mSurfaceChanged && mBarrageRenderOn.get())//调用onSurfaceChanged后的第一帧不绘制
        {
            // The delta is in milliseconds from SmoothDeltaTime; it is the value computed after
            // the previous frame, because calcSmoothDelta runs only after rendering.
            boolean completed = mBarrage.renderAnimation(mShader, mCamera, mSmoothDelta.getSmoothDelta());

            if (BarrageConfig.isShowGuide())
            {
                int channelSize = mBarrage.getBarrageChannel();
                mBaseGLBarrageView.channelSize(channelSize);
            }

            if (completed)
            {
                // A finished animation switches the view's rendering off; setting the type or
                // offering shells goes through mBarrage, not here.
                mBaseGLBarrageView.switchRender(false);
            }
            mSmoothDelta.calcSmoothDelta();

            CatchError.catchError("barrage render draw frame");
        }
        // Cleared whether or not this frame drew, so an orientation change skips exactly one
        // frame.
        mSurfaceChanged = false;
    }

    public void resume()
    {
        // mSmoothDelta is null until initRender has run on the GL thread.
        if (mSmoothDelta != null) {
            mSmoothDelta.reset();
        }
    }

    public void delete()
    {
        if (mBarrage != null) {
            mBarrage.ceaseFire(true);
            mBarrage.delete();
        }
        if (mRenderBuffer != null)
        {
            mRenderBuffer.delete();
            mRenderBuffer = null;
        }
        if (mShader != null) {
            mShader.destroy();
            mShader = null;
        }


    }


    public void glCeaseFire(boolean immediate)
    {
        mBarrage.ceaseFire(immediate);
    }

    public void cleanQueue() {
        mBarrage.cleanQueue(true);
    }

    public void offerShell(GunPowder gunPowder, int barrageType)
    {
        mBarrage.offerShell(gunPowder, barrageType);
    }


    public void onGLRequireMarqueeInSurface(Bitmap bitmap, float speed, long duration)
    {
        mBarrage.createGLAnimation(bitmap)
                .x(speed, -bitmap.getWidth()).y(0.0f, 0.0f).duration(duration)
                .start(mBarrage);
    }

    public void setGLBarrageAlpha(float alpha)
    {
        mBarrage.setAlpha(alpha);
    }

    public void onBarrageSizeChanged(int newSize)
    {
        mBarrage.onBarrageSizeChanged(newSize);
    }

    public void setGLBarrageType(int barrageType)
    {
        mBarrage.setBarrageType(barrageType);
        // Any nonzero type counts as on, for example type 2 sets the flag true and type 0 sets it
        // false.
        if (mBarrage.getBarrageType() != 0)
        {
            mBarrageOn.set(true);
        }else{
            mBarrageOn.set(false);
        }
    }

    public void setGLBarrageAutoIncrease(int size, boolean on)
    {
        mBarrage.setAutoIncrease(size, on);
    }

    public void setOrientation(int cur_orientation, boolean is_ceaseFire)
    {
        mOrientation.set(cur_orientation);
        mBarrage.setOrientation(cur_orientation, is_ceaseFire);
    }

    public int getOrientation()
    {
        return mOrientation.get();
    }


    public boolean isBarrageOn()
    {
        return mBarrageOn.get();
    }


    /**
     * The shader must be in use before its attribute handles are enabled, and mSmoothDelta is
     * created last, so resume and resetSmooth do nothing before this point.
     */
    private void initRender()
    {
        // 1.初始化Shader
        mShader = new BarrageShader();
        mShader.use();

        // 2.设置相机角度
        mCamera = new Camera(1.0f, -1.0f, 1.0f, 2.0f, -1.0f);
        mCamera.setUp();

        // 3.设置Shader的a_Position和a_TexCoor的顶点数组
        GLES20.glEnableVertexAttribArray(mShader.getPosHandle());
        GLES20.glEnableVertexAttribArray(mShader.getTexHandle());

        // 4.mGLAnimationHolder;
        mBarrage.initHolderGL();

        // 5.重置delta
        mSmoothDelta = new SmoothDeltaTime();
        CatchError.catchError("barrage render init");
    }



    public void setBarrageRenderOn(boolean isOn)
    {
        mBarrageRenderOn.set(isOn);
    }

    /**
     * Keeps an exponential running average of frame time so that animation steps do not jump with
     * single slow frames.
     */
    private class SmoothDeltaTime
    {
        private final float mSmoothFactor = 0.1f;
        private float mAverageFPS = 60.0f;
        private float mSmoothedDelta = 17f;
        private float mAverageDelta = 17f;
        private long mLastTimeStamp = 0;

        public SmoothDeltaTime()
        {

        }

        public float getSmoothDelta()
        {
            return mSmoothedDelta;
        }

        public void calcSmoothDelta()
        {

            long now = SystemClock.elapsedRealtime();
            float delta = mSmoothedDelta;

            // After construction or reset the timestamp is 0, so the first sample reuses the
            // smoothed value instead of a huge gap from boot time.
            if (0 < mLastTimeStamp)
            {
                delta = (now - mLastTimeStamp);
            }
            // Equivalent to avg + (delta - avg) / FPS; with avg 17, FPS 60 and a 77 ms frame, avg
            // becomes 18, smoothed goes from 17 to 17.1 and FPS becomes about 55.6.
            mAverageDelta = (mAverageFPS * mAverageDelta + delta - mAverageDelta) / mAverageFPS;
            mSmoothedDelta += (mAverageDelta - mSmoothedDelta) * mSmoothFactor;

            // Capping the frame time at 1000 ms keeps the computed FPS at 1 or more, so the
            // averaging divisor stays at least 1.
            float oneFrameTime = (1000.0f > mAverageDelta ? mAverageDelta : 1000.0f);
            mAverageFPS = 1000.0f / oneFrameTime;

            mLastTimeStamp = now;
        }

        /**
         * The FPS weight is left as it was; only the deltas and the timestamp return to their
         * start values.
         */
        public void reset()
        {
            mSmoothedDelta = 17;
            mAverageDelta = mSmoothedDelta;
            mLastTimeStamp = 0;
        }

    }

    public void resetSmooth() {
        if(mSmoothDelta != null) {
            mSmoothDelta.reset();
        }
    }

    //设置弹幕出现的位置
    public void GLSetBarragePos(int pos) {
        mBarrage.setPos(pos);
    }

}
