/*
 * Hosts a GLSurfaceView that draws video frames and sizes that view to the video's aspect ratio.
 * When the GL surface is created, a SurfaceTexture bound to the renderer's OES texture is wrapped
 * in a Surface and passed to the OnVideoViewListener, so a player can write frames into it. Each
 * new frame requests a render that updates the texture and draws it. Video size and rotation drive
 * onMeasure, changePlayerMode sets the GL view's gravity, and detaching releases the renderer,
 * texture and Surface.
 */
package com.dallevex.niko.common.player.view.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.common.player.bean.NikoPlayerMode;

import huya.com.libcommon.opengl.render.OESTextureRender;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * description : 视频控件容器，承载视频渲染并可通过修改mode模式调整视频控件在容器内的位置
 */
public class NikoVideoContainer extends FrameLayout implements GLSurfaceView.Renderer {

    private GLSurfaceView mGLSurfaceView;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private NikoPlayerMode mNikoPlayerMode;

    private OESTextureRender mOESTextureRender;

    private OnVideoViewListener mOnVideoViewListener;

    private int mVideoWidth;
    private int mVideoHeight;
    private int mRotation;

    public NikoVideoContainer(@NonNull Context context) {
        this(context, null);
    }

    public NikoVideoContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoVideoContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mOESTextureRender = new OESTextureRender(context);
        setBackgroundColor(Color.BLACK);

        initView();
    }

    protected void initView() {
        mGLSurfaceView = new GLSurfaceView(getContext());
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setRenderer(this);
        // The view draws only when requestRender is called, and the frame-available callback calls
        // it for each new frame.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        addView(mGLSurfaceView);

        changePlayerMode(NikoPlayerMode.ALIGN_CENTER);
    }

    /**
     * 修改播放模式
     *
     * @param mode 播放模式
     */
    public void changePlayerMode(final NikoPlayerMode mode) {
        // Posted so the params change on the UI thread. The mode field starts null, so the first
        // call always applies. addView gave the GL view FrameLayout params, which this cast relies
        // on.
        post(new Runnable() {

            @Override
            public void run() {
                if (mNikoPlayerMode != mode) {
                    mNikoPlayerMode = mode;

                    LayoutParams layoutParams = (LayoutParams) mGLSurfaceView.getLayoutParams();

                    switch (mNikoPlayerMode) {
                        case ALIGN_TOP:
                            layoutParams.gravity = Gravity.TOP;
                            break;
                        case ALIGN_BOTTOM:
                            layoutParams.gravity = Gravity.BOTTOM;
                            break;
                        case FULL_SCREEN:
                            // With NO_GRAVITY the FrameLayout places the view at its top-left
                            // corner; the view's size still comes from onMeasure.
                            layoutParams.gravity = Gravity.NO_GRAVITY;
                            break;
                        case ALIGN_CENTER:
                            layoutParams.gravity = Gravity.CENTER;
                            break;
                        default:
                            break;
                    }

                    mGLSurfaceView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * 视频尺寸或角度发生变化
     *
     * @param width    视频宽度
     * @param height   视频高度
     * @param rotation 角度
     */
    public void onVideoInfoChanged(int width, int height, int rotation) {
        // The rotation reaches the renderer even when the size is not valid. Width and height are
        // stored only when both are positive, so a zero size keeps the last known dimensions.
        mOESTextureRender.onRotationChanged(rotation);

        if (width > 0 && height > 0) {
            mVideoWidth = width;
            mVideoHeight = height;
            mRotation = rotation;

            requestLayout();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The GL context can be recreated, so the previous Surface and texture are released before
        // a new pair is made for the new texture id.
        if (mSurface != null) {
            mSurface.release();
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        int textureId = mOESTextureRender.onSurfaceCreated();
        mSurfaceTexture = new SurfaceTexture(textureId);
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {

            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mGLSurfaceView.requestRender();
            }
        });
        mSurface = new Surface(mSurfaceTexture);

        // This runs on the GL thread, and the listener receives a new Surface each time the GL
        // surface is created.
        if (mOnVideoViewListener != null) {
            mOnVideoViewListener.onSurfaceCreate(mSurface);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mOESTextureRender.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Latches the newest frame into the OES texture. The renderer is given the current view
        // size before each draw, so it follows size changes.
        mSurfaceTexture.updateTexImage();
        mOESTextureRender.onSurfaceChanged(mGLSurfaceView.getWidth(), mGLSurfaceView.getHeight());
        mOESTextureRender.onDrawFrame();
    }

    public void setOnVideoViewListener(OnVideoViewListener onVideoViewListener) {
        mOnVideoViewListener = onVideoViewListener;
    }

    public Surface getSurface() {
        return mSurface;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mOESTextureRender.destroy();

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (mVideoWidth > 0 && mVideoHeight > 0) {
            if (width > height) {
                // For a 90 or 270 degree rotation the stored size is swapped once, so width ends
                // up smaller than height. After the swap the condition no longer holds, so later
                // passes do not swap it back. The portrait branch tests the same condition.
                if (mVideoWidth >= mVideoHeight && (mRotation == 90 || mRotation == 270)) {
                    int temp = mVideoWidth;
                    mVideoWidth = mVideoHeight;
                    mVideoHeight = temp;
                }

                // Reduces to height times video width over height: a 1920x1080 container with
                // 640x480 video gives a width of 1440, while the height spec stays as given.
                int adaptionWidth = (int) (width / (width * 1f / height / (mVideoWidth * 1f / mVideoHeight)));

                widthMeasureSpec = MeasureSpec.makeMeasureSpec(adaptionWidth, MeasureSpec.EXACTLY);
            } else {
                if (mVideoHeight <= mVideoWidth && (mRotation == 90 || mRotation == 270)) {
                    int temp = mVideoWidth;
                    mVideoWidth = mVideoHeight;
                    mVideoHeight = temp;
                }

                // Reduces to width times video height over width: a 1080x1920 container with
                // 1280x720 video rotated 90 degrees (swapped to 720x1280) gives a height of 1920.
                int adaptionHeight = (int) (height / (height * 1f / width / (mVideoHeight * 1f / mVideoWidth)));

                heightMeasureSpec = MeasureSpec.makeMeasureSpec(adaptionHeight, MeasureSpec.EXACTLY);
            }

            // Only the GL view is measured again here, and the container keeps its size from
            // super.onMeasure.
            mGLSurfaceView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public interface OnVideoViewListener {

        void onSurfaceCreate(Surface surface);
    }
}
