/*
 * Pairs one media engine stream id, fetched once at construction, with one HYMediaPlayer
 * configured from the init params. Starting gives that stream id to the player as its data source
 * and asks the engine to start the stream; stopping asks the engine to stop before stopping the
 * player. mIsStart guards both, so a second start first stops the running stream and a stop
 * without a start does nothing. Player errors pass straight to the listener.
 */
package com.dallevex.sdk.api;

import android.content.Context;

import com.dallevex.sdk.live.HYMedia;
import com.dallevex.sdk.live.YCMediaRequest;
import com.dallevex.sdk.live.utils.YCLog;
import com.dallevex.sdk.live.video.harddecode.HYMDataSource;
import com.dallevex.sdk.live.video.harddecode.HYMVideoLayout;
import com.dallevex.sdk.live.video.harddecode.HYMediaConfig;
import com.dallevex.sdk.live.video.harddecode.HYMediaPlayer;

/**
 * A live stream player: a url (flv) or a link-mic stream by name is started on the media engine
 * and drawn by its player into the video views added here. The listener hears VIDEO_STREAM_ARRIVE
 * and then VIDEO_RENDER_START once the engine's player renders.
 */
public class HYLivePlayer {
    private static final String TAG = "HYSDK/LivePlayer";

    private final HYMedia mMedia = HYMedia.getInstance();
    private final HYMediaPlayer mMediaPlayer;
    private final long mStreamId;
    private HYLivePlayerConfig mConfig = new HYLivePlayerConfig();
    private IHYLivePlayerListener mListener;
    private String mStreamName = "";
    private boolean mIsStart;
    private long mUiBeginTime;

    private HYLivePlayer(HYPlayerInitParam param) {
        // Taken once with the FLV type code and reused for every later start, whether by url or
        // link mic.
        mStreamId = mMedia.getStreamID(HYConstant.STREAM_MODE_TYPE.FLV_STREAM.getType(), 0, 0, null);
        HYMediaConfig config = new HYMediaConfig();
        config.setString("mime", "video/avc");
        config.setBoolean("hardDecode", param.enableHardwareDecoder);
        config.setBoolean("hevcHardDecode", param.enableHevcHardwareDecoder);
        // True only when the param asks for TextureView; a null viewType counts as not
        // TextureView.
        config.setBoolean("textureView", HYConstant.PlayerViewType.TextureView.equals(param.viewType));
        mMediaPlayer = HYMediaPlayer.create(config, new HYMediaPlayer.OnErrorListener() {
            @Override
            public void onError(HYConstant.LivePlayerError error) {
                // mListener is read when the event happens, so a listener set after create, or
                // cleared by release, takes effect.
                if (mListener != null) {
                    mListener.onError(HYLivePlayer.this, error);
                }
            }
        });
        mMediaPlayer.setRenderListener(new HYMediaPlayer.OnRenderListener() {
            @Override
            public void onRenderStart() {
                // Both events fire together when the player reports render start, and only while
                // started, so a render after stopPlay is not reported.
                if (mListener != null && mIsStart) {
                    mListener.onPlayEvent(HYLivePlayer.this, HYConstant.LivePlayerPlayEventType.VIDEO_STREAM_ARRIVE);
                    mListener.onPlayEvent(HYLivePlayer.this, HYConstant.LivePlayerPlayEventType.VIDEO_RENDER_START);
                }
            }
        });
    }

    public static HYLivePlayer create(HYPlayerInitParam param) {
        return new HYLivePlayer(param);
    }

    public void setConfig(HYLivePlayerConfig config) {
        mConfig = config;
    }

    public void setPlayerListener(IHYLivePlayerListener listener) {
        mListener = listener;
    }

    public String getStreamName() {
        return mStreamName;
    }

    /** Plays a url with the stream kind of the config (flv unless set otherwise). */
    public void startPlay(String url) {
        // The stream kind comes from the config held at call time, so setConfig must come before
        // startPlay to apply.
        start(mConfig.getStreamType(), url);
    }

    public void startPlayLinkMic(String streamName, HYConstant.LINK_MIC_TYPE type, String extra) {
        // A null name becomes empty, and that empty name is also what the engine receives as the
        // source.
        mStreamName = streamName == null ? "" : streamName;
        start(HYConstant.STREAM_MODE_TYPE.HY_PRIVATE, mStreamName);
    }

    private void start(HYConstant.STREAM_MODE_TYPE type, String source) {
        // Restarting stops the running stream first, so the engine never gets two starts on the
        // same stream id.
        if (mIsStart) {
            stopPlay();
        }
        YCLog.info(TAG, "startPlay " + type + " " + source + " " + mConfig + " uiBegin:" + mUiBeginTime);
        mIsStart = true;
        // The player is bound to the stream id and started before the engine request goes out.
        mMediaPlayer.setDataSource(new HYMDataSource(mStreamId));
        mMediaPlayer.start();
        // The source text goes to the engine as bytes in the platform's default charset, a null
        // source as an empty array; the anchor uid and line id come from the config.
        mMedia.requestMethod(new YCMediaRequest.YCStartStream(type.getType(), mConfig.getAnchorUid(), 0, 0,
                source == null ? new byte[0] : source.getBytes(), mConfig.getLineId(), null, null, mStreamId));
    }

    public void stopPlay() {
        // Does nothing unless started, so it may be called more than once, as release does.
        if (mIsStart) {
            mIsStart = false;
            mMedia.requestMethod(new YCMediaRequest.YCStopStream(mStreamId));
            mMediaPlayer.stop();
        }
    }

    public void release() {
        // Stops first so the engine stream ends before the player is released; clearing the
        // listener keeps later player callbacks from reaching it.
        stopPlay();
        mListener = null;
        mMediaPlayer.release();
    }

    public void addVideoView(Context context, HYMVideoLayout videoLayout) {
        mMediaPlayer.addVideoLayout(context, videoLayout);
    }

    public void removeVideoView(HYMVideoLayout videoLayout) {
        mMediaPlayer.removeVideoLayout(videoLayout);
    }

    public void setVideoScaleMode(HYMVideoLayout videoLayout, HYConstant.ScaleMode mode) {
        mMediaPlayer.setVideoScaleMode(videoLayout, mode);
    }

    public void getScreenshot(HYMediaPlayer.OnScreenshotListener listener) {
        mMediaPlayer.getScreenshot(listener);
    }

    /** The time the screen that plays began; logged with the start so delays can be read. */
    public void setOnUiBegin(boolean isUiBegin, long beginTime) {
        // A false flag sets the time to 0, and the start log then shows uiBegin:0.
        mUiBeginTime = isUiBegin ? beginTime : 0;
    }
}
