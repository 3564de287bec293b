/*
 * Places the media SDK's video layout inside a FrameLayout and registers it with the
 * MediaSDKWrapper singleton when the view is built. It also captures frames and hands each valid
 * bitmap to a listener on the main thread.
 */
package com.dallevex.niko.common.widget.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.sdk.live.video.harddecode.HYMVideoLayout;

import huya.com.libcommon.utils.BitmapPoolUtil;

public class NikoVideoView extends FrameLayout {
    private HYMVideoLayout mNikoVideoView;

    public NikoVideoView(@NonNull Context context) {
        this(context, null);
    }

    public NikoVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNikoVideoView = new HYMVideoLayout(context, attrs, defStyleAttr);
        addView(mNikoVideoView);
        // Registration happens in the constructor, so every new instance registers its own layout
        // with the singleton.
        MediaSDKWrapper.getInstance().setHuyaPlayerVideoLayout(getContext(), mNikoVideoView);
    }

    public void captureScreen(final INikoPlayer.ICaptureScreenListener listener) {
        // With a null listener, no screenshot is requested at all.
        if (listener != null) {
            MediaSDKWrapper.getInstance().getScreenShot(bitmap ->
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or recycled bitmap is dropped without any callback, so the
                        // listener may never be called.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The frame is stored in pool 0 under the fixed key "CaptureFrame"
                            // with a forced update before the listener receives it.
                            BitmapPoolUtil.getPool(0)
                                .enqueueForceUpdateBitmap("CaptureFrame", bitmap);
                            listener.onSuccess(bitmap);
                        }
                    }
                }));
        }
    }
}
