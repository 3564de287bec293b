/*
 * Tracks one publish session and reports it through a listener on the main thread. login stores
 * the stream name and posts the ready callbacks. startPublishVideo and startPublishAudio set their
 * flags and post a status callback, and logOut clears all of it. Each posted task checks the
 * current state when it runs, so a logOut or stop that lands first suppresses the callback. Frames
 * pushed while video is publishing are only counted.
 */
package com.dallevex.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.dallevex.sdk.live.utils.YCLog;

import java.util.Vector;

/**
 * Publishes the anchor's stream through the stream SDK's own path: after login the listener hears
 * that video and audio are ready to publish, then the status of each publish that starts.
 */
public class HYLivePublisher {
    private static final String TAG = "HYSDK/LivePublisher";

    /**
     * Every listener call is posted through this main-looper Handler, so listeners run on the main
     * thread even when these methods are called from elsewhere.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private HYLivePublisherConfig mConfig = new HYLivePublisherConfig();
    /**
     * Starts as an empty adapter so callbacks never meet a null listener; setPublishListener keeps
     * this true by swapping a null argument for a fresh adapter.
     */
    private HYLivePublishListenerAdapter mListener = new HYLivePublishListenerAdapter();
    private String mStreamName;
    private boolean mVideoPublishing;
    private boolean mAudioPublishing;
    private long mFrames;

    public static HYLivePublisher create() {
        return new HYLivePublisher();
    }

    public void setConfig(HYLivePublisherConfig config) {
        mConfig = config;
    }

    public void setPublishListener(HYLivePublishListenerAdapter listener) {
        mListener = listener == null ? new HYLivePublishListenerAdapter() : listener;
    }

    public void login(String streamName, long seqId, String param, String extra) {
        YCLog.info(TAG, "login stream:" + streamName + " seq:" + seqId + " param:" + param + " " + mConfig);
        mStreamName = streamName;
        // The ready callbacks fire with status 0 on a later main-loop turn, and only if no logOut
        // cleared the stream name in between.
        mMain.post(new Runnable() {
            public void run() {
                if (mStreamName != null) {
                    mListener.onVideoPublishReady(0);
                    mListener.onAudioPublishReady(0);
                }
            }
        });
    }

    /**
     * Posts no callback of its own; tasks already queued see the cleared state and stay silent.
     */
    public void logOut() {
        mStreamName = null;
        mVideoPublishing = false;
        mAudioPublishing = false;
    }

    public void startPublishVideo() {
        // Needs a prior login, and a start while already publishing is ignored, so at most one
        // status callback is posted per start.
        if (mStreamName != null && !mVideoPublishing) {
            mVideoPublishing = true;
            postStatus(true);
        }
    }

    public void stopPublishVideo() {
        mVideoPublishing = false;
    }

    public void startPublishAudio() {
        if (mStreamName != null && !mAudioPublishing) {
            mAudioPublishing = true;
            postStatus(false);
        }
    }

    public void stopPublishAudio() {
        mAudioPublishing = false;
    }

    /**
     * Returns false and drops the frame unless video publishing is on; otherwise the frame is only
     * counted in mFrames, which stopPublishCloudMix logs.
     */
    public boolean pushVideoTexture(int texture, int width, int height, int rotation, long ts, float[] matrix) {
        if (!mVideoPublishing) {
            return false;
        }
        mFrames++;
        return true;
    }

    public void updatePublishCloudMix(String roomId, String streamName, HYConstant.CloudMixType type,
                                      Vector<HYConstant.cloudMixMediaInputInfo> mediaInputs,
                                      Vector<HYConstant.cloudMixResourceInputInfo> resourceInputs,
                                      HYConstant.CloudMixOutputInfo output) {
        // Only logs the request; mediaInputs, resourceInputs and output must be non-null, because
        // their size and width are read here.
        YCLog.info(TAG, "updatePublishCloudMix room:" + roomId + " name:" + streamName + " type:" + type
                + " media:" + mediaInputs.size() + " res:" + resourceInputs.size() + " out:" + output.width + "x" + output.height);
    }

    public void stopPublishCloudMix() {
        YCLog.info(TAG, "stopPublishCloudMix frames:" + mFrames);
    }

    private void postStatus(final boolean video) {
        mMain.post(new Runnable() {
            public void run() {
                // Re-checks the flag when the task runs, so a stop between the start and this
                // moment means no status 1 callback is sent.
                if (video && mVideoPublishing) {
                    mListener.onVideoPublishStatus(1);
                } else if (!video && mAudioPublishing) {
                    mListener.onAudioPublishStatus(1);
                }
            }
        });
    }
}
