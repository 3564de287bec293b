// Stand-in for the media engine (com.dallevex.sdk.live): the engine's video player. With no decoder
// it "renders" by filling the layouts it is given (HYMVideoLayout, black) and reports the render
// start once started; a screenshot is a black bitmap the size of the first layout.
package com.dallevex.sdk.live.video.harddecode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HYMediaPlayer {
    public interface OnErrorListener {
        void onError(HYMediaConstant.LivePlayerError error);
    }

    public interface OnRenderListener {
        void onRenderStart();
    }

    public interface OnScreenshotListener {
        void onScreenshot(Bitmap bitmap);
    }

    private final HYMediaConfig mConfig;
    private final OnErrorListener mErrorListener;
    private final List<HYMVideoLayout> mLayouts = new ArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private OnRenderListener mRenderListener;
    private HYMDataSource mDataSource;
    private boolean mStarted;
    private boolean mRenderEnabled = true;

    private HYMediaPlayer(HYMediaConfig config, OnErrorListener listener) {
        mConfig = config;
        mErrorListener = listener;
    }

    public static HYMediaPlayer create(HYMediaConfig config, OnErrorListener listener) {
        return new HYMediaPlayer(config, listener);
    }

    public void setDataSource(HYMDataSource source) {
        mDataSource = source;
    }

    public void setRenderListener(OnRenderListener listener) {
        mRenderListener = listener;
    }

    /** Starting with no data source is the engine's "no resource" error. */
    public void start() {
        if (mDataSource == null) {
            if (mErrorListener != null) {
                mErrorListener.onError(HYMediaConstant.LivePlayerError.NO_RESOURCE);
            }
            return;
        }
        mStarted = true;
        mMain.post(new Runnable() {
            public void run() {
                if (mStarted && mRenderEnabled && mRenderListener != null) {
                    mRenderListener.onRenderStart();
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    public void release() {
        mStarted = false;
        mLayouts.clear();
        mRenderListener = null;
    }

    public void addVideoLayout(Context context, HYMVideoLayout layout) {
        if (layout != null && !mLayouts.contains(layout)) {
            mLayouts.add(layout);
        }
    }

    public void removeVideoLayout(HYMVideoLayout layout) {
        mLayouts.remove(layout);
    }

    public void enableVideoRender(boolean enable) {
        mRenderEnabled = enable;
    }

    public void setVideoScaleMode(HYMVideoLayout layout, HYMediaConstant.ScaleMode mode) {
        if (layout != null) {
            layout.setScaleMode(mode);
        }
    }

    public void getScreenshot(OnScreenshotListener listener) {
        if (listener == null) {
            return;
        }
        int w = 1;
        int h = 1;
        if (!mLayouts.isEmpty()) {
            w = Math.max(1, mLayouts.get(0).getWidth());
            h = Math.max(1, mLayouts.get(0).getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        listener.onScreenshot(bitmap);
    }
}
