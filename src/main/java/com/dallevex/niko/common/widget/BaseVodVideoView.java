/*
 * Provides the base for video playback views: subclasses supply the player behind setDataSource,
 * resume, pause, stop, setLooping, setVolume, isPlaying and doRelease, and report player events
 * through the protected notify methods. Each notify method posts a message to a Handler bound to
 * the main looper, so subclasses may call them from any thread while the registered
 * OnVideoViewListener is always invoked on the main thread. The listener is looked up when each
 * message is handled, not when it is posted. After release clears it, messages still queued are
 * therefore dropped without any callback. The view also keeps an aspect ratio value that
 * subclasses can read.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BaseVodVideoView extends FrameLayout {

    private static final String TAG = "NikoTextureVideoView";
    /**
     * 缓冲中
     */
    public static final int MSG_BUFFERING = 0;
    /**
     * 播放完毕
     */
    public static final int MSG_COMPLETE = 1;
    /**
     * 首帧播放
     */
    public static final int MSG_PLAYING = 2;
    /**
     * 播放错误
     */
    public static final int MSG_ERROR = 3;

    /**
     * Aspect ratio available to subclasses; it starts at 0 and setAspectRadio stores only values
     * of 0 or more.
     */
    protected float mAspectRadio = 0;
    private Handler mHandler;

    public BaseVodVideoView(Context context) {
        this(context, null);
    }

    public BaseVodVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVodVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bound to the main looper rather than the calling thread, so events posted from a
        // player's worker thread reach the listener on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case MSG_BUFFERING: {
                        // Each case re-checks the listener because release or
                        // setOnVideoViewListener may have cleared it after the message was posted.
                        if (mOnVideoViewListener != null) {
                            // arg1 holds the percentage passed to notifyBuffering.
                            mOnVideoViewListener.onBuffering(msg.arg1);
                        }
                        break;
                    }
                    case MSG_COMPLETE: {
                        if (mOnVideoViewListener != null) {
                            mOnVideoViewListener.onPlayComplete();
                        }
                        break;
                    }
                    case MSG_PLAYING: {
                        if (mOnVideoViewListener != null) {
                            mOnVideoViewListener.onFirstFrameRender();
                        }
                        break;
                    }
                    case MSG_ERROR: {
                        if (mOnVideoViewListener != null) {
                            mOnVideoViewListener.onError();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
    }


    /**
     * 设置视频播放地址
     *
     * @param path 播放地址
     */
    public abstract void setDataSource(String path);

    /**
     * 开始播放
     */
    public abstract void resume();

    /**
     * 是否循环播放
     *
     * @param loop true 循环，否则不循环
     */
    public abstract void setLooping(boolean loop);

    /**
     * 暂停视频播放
     */
    public abstract void pause();

    /**
     * 停止视频播放
     */
    public abstract void stop();

    /**
     * 判断是否正在播放中
     *
     * @return 是否正在播放中
     */
    public abstract boolean isPlaying();

    /**
     * 设置播放音量
     *
     * @param volume 音量
     */
    public abstract void setVolume(int volume);

    /**
     * 释放资源
     */
    protected abstract void doRelease();

    protected void notifyFirstFrameRender() {
        mHandler.sendEmptyMessage(MSG_PLAYING);
    }

    protected void notifyComplete() {
        mHandler.sendEmptyMessage(MSG_COMPLETE);
    }

    protected void notifyBuffering(int percent) {
        // Message.obtain takes a message from the shared pool instead of allocating one, and the
        // percentage travels in arg1 because this message type carries no object.
        Message msg = Message.obtain();
        msg.what = MSG_BUFFERING;
        msg.arg1 = percent;
        mHandler.sendMessage(msg);
    }

    protected void notifyError() {
        mHandler.sendEmptyMessage(MSG_ERROR);
    }

    /**
     * Final so every subclass keeps this order: doRelease frees the player first, and only then is
     * the listener cleared, so later notifications find no listener.
     */
    public final void release() {
        doRelease();
        mOnVideoViewListener = null;
    }

    /**
     * Empty implementations of every callback, so a caller can subclass this and override only the
     * events it needs.
     */
    public static abstract class AbsVideoViewListener implements OnVideoViewListener {

        @Override
        public void onPlayComplete() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onFirstFrameRender() {

        }

        @Override
        public void onBuffering(int percent) {

        }
    }

    private OnVideoViewListener mOnVideoViewListener;

    public void setOnVideoViewListener(OnVideoViewListener onVideoViewListener) {
        this.mOnVideoViewListener = onVideoViewListener;
    }

    public void setAspectRadio(float mAspectRadio) {
        // Negative values are ignored and leave the previous ratio in place; accepted values
        // request a new layout pass so measurement runs again with the stored value.
        if (mAspectRadio >= 0) {
            this.mAspectRadio = mAspectRadio;
            requestLayout();
        }
    }

    public interface OnVideoViewListener {
        void onPlayComplete();

        void onError();

        void onFirstFrameRender();

        void onBuffering(int bufferingPercent);
    }
}
