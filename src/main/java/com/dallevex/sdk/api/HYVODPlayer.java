/*
 * Turns a shared HYMedia engine and an HYMediaPlayer into a video-on-demand player. Start, replay,
 * pause, seek and query calls become YCMediaRequest objects that are sent to the engine under this
 * player's stream id, while the media player handles decoding and the video layouts. Engine
 * messages arrive on a private HandlerThread through mMsgHandler; handle() filters them by stream
 * id and turns them into listener callbacks. The Playing state is held back in mCleanup until the
 * media player reports its first render. mIsStart pairs each start with a stopPlay, and release()
 * tears down the handler, the media player, the stream manager and the thread.
 */
package com.dallevex.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dallevex.sdk.live.HYMedia;
import com.dallevex.sdk.live.YCMediaRequest;
import com.dallevex.sdk.live.YCMessage;
import com.dallevex.sdk.live.utils.Utils;
import com.dallevex.sdk.live.utils.YCLog;
import com.dallevex.sdk.live.video.harddecode.HYMCleanup;
import com.dallevex.sdk.live.video.harddecode.HYMDataSource;
import com.dallevex.sdk.live.video.harddecode.HYMVideoLayout;
import com.dallevex.sdk.live.video.harddecode.HYMediaConfig;
import com.dallevex.sdk.live.video.harddecode.HYMediaPlayer;
import com.dallevex.sdk.live.video.harddecode.StreamManager;

import java.util.HashMap;
import java.util.Map;

/**
 * vod 播放器
 */
public class HYVODPlayer {

    private static final String TAG = "HYSDK/VODPlayer";
    private static final int appId = 66;

    /**
     * Shared by every instance and only read here. It is the stream type used to get the stream
     * id, for remote starts and for rePlay; local play sends VOD_LOCAL instead.
     */
    private static int streamType = HYConstant.STREAM_MODE_TYPE.VOD_HLS.getType();

    /**
     * All setup happens in the constructor, so each call starts a new thread, gets a new stream id
     * from the engine and registers a new message handler.
     */
    public static HYVODPlayer create(HYPlayerInitParam param) {
        return new HYVODPlayer(param);
    }

    /**
     * stopPlay runs first, so a started stream gets its stop request and the media player is
     * stopped before the handler is removed and the player, stream manager and thread are
     * released.
     */
    public void release() {
        stopPlay();
        YCLog.info(TAG, "release vod player" + mDescription);
        mMedia.removeMsgHandler(mMsgHandler);
        mMediaPlayer.release();
        mStreamManager.release();
        mHandleThread.quit();

    }

    /**
     * A network URL goes to playRemote, which uses the HLS stream type and the config's IP list
     * and option map. Any other string goes to playLocal. Both paths ignore the call while a
     * stream is already started.
     */
    public void startPlay(String url) {
        if (Utils.checkIsNetworkUrl(url)) {
            playRemote(url);
        } else {
            playLocal(url);
        }
    }

    /**
     * A second start without stopPlay is logged and dropped, whereas rePlay stops first. The media
     * player gets a fresh data source bound to mStreamId and is started before the engine request
     * is sent.
     */
    private void playRemote(String url) {
        YCLog.info(TAG, "startPlay url:" + url + mDescription);
        if (mIsStart) {
            YCLog.error(TAG, "startPlay not match with stopPlay" + mDescription);
            return;
        }
        mUrl = url;

        mDataSource = new HYMDataSource(mStreamId);
        mMediaPlayer.setDataSource(mDataSource);

        mMediaPlayer.start();
        final String tagSeekTo = "vodSeekTo";
        // The config's own map is written to, so the "vodSeekTo" entry stays in it for later
        // calls. A null map is replaced only locally and is not stored back into the config.
        Map<String, String> map = mConfig.getMap();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(tagSeekTo, Long.toString(0));
        // The URL is sent as bytes in the platform default charset, with the config's IP list and
        // the option map carrying the seek offset of 0.
        YCMediaRequest.YCStartStream request = new YCMediaRequest.YCStartStream(streamType, 0, 0, 0, mUrl.getBytes(), 0, mConfig.getIpList(), map, mStreamId);
        mMedia.requestMethod(request);
        mIsStart = true;
    }

    /**
     * Unlike startPlay, this stops a running stream instead of refusing. It always uses the remote
     * stream type, even for a local path. The seek offset is playBackTime, so rePlay(url, 30000)
     * puts "30000" under "vodSeekTo".
     */
    public void rePlay(String url, long playBackTime) {
        YCLog.info(TAG, "rePlay url:" + url + " playback time: " + playBackTime + " state:" + mIsStart + mDescription);
        if (mIsStart) {
            YCLog.error(TAG, "rePlay not match with stopPlay" + mDescription);
            stopPlay();
        }
        mUrl = url;

        mDataSource = new HYMDataSource(mStreamId);
        mMediaPlayer.setDataSource(mDataSource);

        mMediaPlayer.start();

        final String tagSeekTo = "vodSeekTo";
        Map<String, String> map = mConfig.getMap();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(tagSeekTo, Long.toString(playBackTime));
        YCMediaRequest.YCStartStream request = new YCMediaRequest.YCStartStream(streamType, 0, 0, 0, mUrl.getBytes(), 0, mConfig.getIpList(), map, mStreamId);
        mMedia.requestMethod(request);

        mIsStart = true;
    }

    private void playLocal(String url) {
        YCLog.info(TAG, "startLocalPlay url:" + url + mDescription);
        if (mIsStart) {
            YCLog.error(TAG, "startPlay not match with stop play " + mDescription);
            return;
        }
        YCLog.info(TAG, "streamType: " + streamType + " url: " + url);
        mUrl = url;
        mDataSource = new HYMDataSource(mStreamId);
        mMediaPlayer.setDataSource(mDataSource);
        mMediaPlayer.start();

        // Local starts send no IP list and no option map, so no seek offset reaches the engine.
        YCMediaRequest.YCStartStream request = new YCMediaRequest.YCStartStream(
                HYConstant.STREAM_MODE_TYPE.VOD_LOCAL.getType(), 0, 0, 0, mUrl.getBytes(), 0, null, null, mStreamId);
        mMedia.requestMethod(request);
        mIsStart = true;
    }

    /**
     * Does nothing unless started, so repeated calls are harmless. Clearing the render flag makes
     * the next start wait again for a first render before Playing is reported, and clearing mute
     * and uid means the next stream starts unmuted.
     */
    public void stopPlay() {
        YCLog.info(TAG, "stopPlay url:" + mUrl + " state:" + mIsStart + mDescription);
        if (mIsStart) {
            mIsStart = false;
            mIsRenderStarted = false;
            mMute = false;
            mUid = 0;
            YCMediaRequest.YCStopStream request = new YCMediaRequest.YCStopStream(mStreamId);
            mMedia.requestMethod(request);

            mMediaPlayer.stop();
        }
    }

    /**
     * Pause and resume send the same request type with the flag set to true or false. There is no
     * mIsStart check, so the request carries whatever mUrl holds, which is empty before the first
     * start.
     */
    public void pause() {
        YCLog.info(TAG, "pause url:" + mUrl + " state:" + mIsStart + mDescription);
        YCMediaRequest.YCPauseStream request = new YCMediaRequest.YCPauseStream(mStreamId, true, mUrl.getBytes());
        mMedia.requestMethod(request);
    }

    public void resume() {
        YCLog.info(TAG, "resume url:" + mUrl + " state:" + mIsStart + mDescription);
        YCMediaRequest.YCPauseStream request = new YCMediaRequest.YCPauseStream(mStreamId, false, mUrl.getBytes());
        mMedia.requestMethod(request);
    }

    /**
     * The time is forwarded unchanged, along with the current URL and stream id.
     */
    public void seekTo(long time) {
        YCLog.info(TAG, "seekTo:" + time + " url:" + mUrl + " state:" + mIsStart + mDescription);
        YCMediaRequest.YCVodSeek request = new YCMediaRequest.YCVodSeek(mStreamId, time, mUrl.getBytes());
        mMedia.requestMethod(request);
    }

    /**
     * The speed is passed through as given, with no range check here.
     */
    public void setTrickPlaySpeed(int speed) {
        YCLog.info(TAG, "setTrickPlaySpeed speed:" + speed + " state:" + mIsStart + mDescription);
        YCMediaRequest.YCVodSetTrickPlaySpeed request = new YCMediaRequest.YCVodSetTrickPlaySpeed(mStreamId, speed, mUrl.getBytes());
        mMedia.requestMethod(request);
    }

    public void addVideoView(Context context, HYMVideoLayout videoLayout) {
        YCLog.info(TAG, "addVideoView streamId: " + mStreamId + mDescription);
        mMediaPlayer.addVideoLayout(context, videoLayout);

    }

    public void removeVideoView(HYMVideoLayout videoLayout) {
        mMediaPlayer.removeVideoLayout(videoLayout);
    }

    /**
     * mMute is kept so that audioStreamStart can send it again when audio begins. Mute maps to 1
     * and unmute to 0.
     */
    public void setAudioMute(boolean mute) {
        YCLog.info(TAG, "setMute, mUid:  " + mUid + " mute:" + mute + mDescription);
        mMute = mute;
        HYMedia.getInstance()
                .requestMethod(new YCMediaRequest.YCSetUidMute(mStreamId, mute ? 1 : 0));
    }

    public void enableVideoRender(boolean enable)
    {
        mMediaPlayer.enableVideoRender(enable);
    }

    public void getScreenshot(final HYMediaPlayer.OnScreenshotListener listener)
    {
        mMediaPlayer.getScreenshot(listener);
    }

    public void setVideoScaleMode(HYMVideoLayout videoView, HYConstant.ScaleMode mode)
    {

        mMediaPlayer.setVideoScaleMode(videoView, mode);
    }

    /**
     * Returns 0 without contacting the engine when nothing is started. Otherwise it returns
     * whatever the request holds once requestMethod has returned.
     */
    public long getTotalTime() {
        if (!mIsStart) {
            YCLog.error(TAG, "getTotalTime url:" + mUrl + " state:" + mIsStart + mDescription);
            return 0;
        }
        YCMediaRequest.YCVodGetParams request = new YCMediaRequest.YCVodGetParams(mStreamId, YCMediaRequest.YCVodGetParams.ParamsType.E_VOD_GET_TOTAL_TIME, mUrl.getBytes());
        mMedia.requestMethod(request);
        return request.getParam();
    }

    public long getPlaybackTime() {
        if (!mIsStart) {
            YCLog.error(TAG, "getPlaybackTime url:" + mUrl + " state:" + mIsStart + mDescription);
            return 0;
        }
        YCMediaRequest.YCVodGetParams request = new YCMediaRequest.YCVodGetParams(mStreamId, YCMediaRequest.YCVodGetParams.ParamsType.E_VOD_GET_PLAYED_TIME, mUrl.getBytes());
        mMedia.requestMethod(request);
        return request.getParam();
    }

    public HYConstant.VodPlayState getPlaybackState() {
        if (!mIsStart) {
            YCLog.info(TAG, "getPlaybackState url:" + mUrl + " state:" + mIsStart + mDescription);
            return HYConstant.VodPlayState.Stop;
        }
        YCMediaRequest.YCVodGetParams request = new YCMediaRequest.YCVodGetParams(mStreamId, YCMediaRequest.YCVodGetParams.ParamsType.E_VOD_GET_PLAYER_STATE, mUrl.getBytes());
        mMedia.requestMethod(request);
        // The state is read back as a long, narrowed to int, then mapped with valueOf.
        return HYConstant.VodPlayState.valueOf((int) request.getParam());
    }

    /**
     * The IP list and option map are read only when playback starts, so a new config must be set
     * before startPlay to affect them. minCacheTimeInMs is sent right away under config key 2000
     * with appId 66.
     */
    public void setConfig(HYVODPlayerConfig config) {
        mConfig = config;
        YCLog.info(TAG, "setConfig: " + config + " streamId:" + mStreamId + mDescription);
        Map<Integer, Integer> configs = new HashMap<>();
        configs.put(2000, mConfig.minCacheTimeInMs);
        HYMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(appId, configs));
    }

    public HYVODPlayerConfig getConfig() {
        return mConfig;
    }

    public void setPlayerListener(HYVodPlayerListenerAdapter adapter) {
        mListener = adapter;
    }

    /**
     * This no-op default lets handle() and the decoder error listener call mListener before
     * setPlayerListener is ever called.
     */
    private HYVodPlayerListenerAdapter mListener = new HYVodPlayerListenerAdapter() {
        @Override
        public void onError(HYVODPlayer rcvr, HYConstant.VodErrorCode errorCode) {

        }

        @Override
        public void onStatistic(HYConstant.VodStatisticsKey key, HashMap<String, Long> attrs) {

        }

        @Override
        public void onStateChanged(HYVODPlayer rcvr, HYConstant.VodPlayState playState) {

        }

        @Override
        public void onPlaybackTimeChanged(HYVODPlayer rcvr, long playbackTime) {

        }

        @Override
        public void onBufferingChanged(HYVODPlayer rcvr, int percent) {

        }

        @Override
        public void onCacheTimeChanged(HYVODPlayer rcvr, long time) {

        }

        @Override
        public void onPlaybackTotalTime(HYVODPlayer rcvr, long time) {

        }

        @Override
        public void onVideoSizeChanged(HYVODPlayer rcvr, int width, int height) {

        }
    };

    private HYVODPlayerConfig mConfig;
    /**
     * Set from audioStreamStart, reset to 0 by stopPlay, and only logged elsewhere.
     */
    private long mUid;
    private String mUrl;
    private boolean mMute;
    private boolean mIsStart;
    /**
     * True after the media player's first render since the last start. While it is false, a
     * Playing state is deferred.
     */
    private boolean mIsRenderStarted;
    private HYMCleanup mCleanup;

    private Handler mMsgHandler;
    private HandlerThread mHandleThread;
    private final HYMedia mMedia;
    private HYMediaPlayer mMediaPlayer;
    private HYMDataSource mDataSource;
    private StreamManager mStreamManager;
    private long mStreamId;
    private String mDescription;

    /**
     * The thread is started before the Handler takes its looper. The decoder flags are sent as 1
     * or 0 under config keys 3000 and 3001 before the stream id is requested. The stream id is
     * fetched before StreamManager and mDescription, which both use it.
     */
    private HYVODPlayer(HYPlayerInitParam param)
    {
        mConfig = new HYVODPlayerConfig();
        mUid = 0;
        mUrl = "";
        mMute = false;
        mIsStart = false;
        mIsRenderStarted = false;
        mCleanup = new HYMCleanup("VODPlayState");

        mHandleThread = new HandlerThread("[HY]VODPlayer");
        mHandleThread.start();

        mMedia = HYMedia.getInstance();

        Map<Integer, Integer> configs = new HashMap<>();
        configs.put(3000, param.enableHardwareDecoder?1:0);
        configs.put(3001, param.enableHevcHardwareDecoder?1:0);
        HYMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(appId, configs));
        mStreamId = mMedia.getStreamID(streamType, 0, 0, null);

        mStreamManager = new StreamManager(new StreamManager.StreamManagerListener()
        {
            @Override
            public void videoStreamArrived(long streamId, long uid)
            {
                // The uid of the arriving video stream becomes the group id of the current data
                // source.
                mDataSource.setGroupId(uid);
            }

            @Override
            public void audioStreamStart(long streamId, long uid)
            {
                YCLog.info(TAG, "audioStreamStart, streamId : " + streamId + " ,uid : " + uid + mDescription);
                // Records the audio uid and re-sends the stored mute setting for this stream.
                mUid = uid;
                setAudioMute(mMute);
            }

            @Override
            public void audioStreamStop(long streamId, long uid)
            {
                YCLog.info(TAG, "audioStreamStop, streamId : " + streamId + " ,uid : " + uid + mDescription);
            }
            @Override
            public void videoStreamStart(){}
            @Override
            public void videoStreamStop(){}

        }, mStreamId);

        mDescription = "[HYVODPlayer@" + mStreamId + "]";
        // Bound to the private thread's looper, so handle() and the posted flush run on that
        // thread rather than on the caller's.
        mMsgHandler = new Handler(mHandleThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg) {
                HYVODPlayer.this.handle(msg);
            }
        };

        HYMediaConfig config = new HYMediaConfig();

        config.setString("description", mDescription);
        config.setString("mime", "video/avc");
        config.setBoolean("hardDecode", param.enableHardwareDecoder);
        config.setBoolean("hevcHardDecode", param.enableHevcHardwareDecoder);
        // textureView is true only for the TextureView view type. The hardware decoder is
        // configured not to reset when the video size changes.
        boolean b = param.viewType.equals(HYConstant.PlayerViewType.TextureView);
        config.setBoolean("textureView", b);
        config.setBoolean("resetHardDecoderIfSizeChanged", false);
        YCLog.info(TAG, "create vod player param:" + param + mDescription);

        mMediaPlayer = HYMediaPlayer.create(config, new HYMediaPlayer.OnErrorListener() {
            @Override
            public void onError(HYConstant.LivePlayerError i) {
                // CODEC_EXCEPTION maps to CodecException, and every other player error is reported
                // as HardwareDecode.
                switch (i) {
                    case CODEC_EXCEPTION:
                        mListener.onError(HYVODPlayer.this, HYConstant.VodErrorCode.CodecException);
                        break;

                    default:
                        mListener.onError(HYVODPlayer.this, HYConstant.VodErrorCode.HardwareDecode);
                        break;
                }
            }
        });

        mMediaPlayer.setRenderListener(new HYMediaPlayer.OnRenderListener() {
            @Override
            public void onRenderStart() {
                YCLog.info(TAG, "onRenderStart" + mDescription);
                mIsRenderStarted = true;

                // The flush is posted to the handler thread, where handle() pushes the deferred
                // Playing callback, so the looper orders the push and the flush.
                mMsgHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCleanup.flush();
                    }
                });
            }
        });

        // Registered last, after every field that handle() and the listeners read has been set.
        mMedia.addMsgHandler(mMsgHandler);
    }

    /**
     * Each case casts msg.obj to the message type expected for that code and drops messages for
     * other stream ids. Codes not listed are ignored.
     */
    private void handle(Message msg) {
        switch (msg.what) {
            case 708: {
                YCMessage.VodError error = (YCMessage.VodError) msg.obj;
                if (mStreamId == error.streamId) {
                    HYConstant.VodErrorCode code = HYConstant.VodErrorCode.valueOf(error.errorCode);
                    YCLog.info(TAG, "onVodPlayerError what:" + msg.what + " code:" + code + " status:" + error.statusCode + mDescription);
                    mListener.onError(HYVODPlayer.this, code);
                }
                break;
            }
            case 700: {
                YCMessage.VodStateChange stateChange = (YCMessage.VodStateChange) msg.obj;
                if (mStreamId == stateChange.streamId) {
                    HYConstant.VodPlayState state = HYConstant.VodPlayState.valueOf(stateChange.state);
                    // If Playing arrives after the first render, or any other state arrives, the
                    // else branch reports it at once.
                    if (state.equals(HYConstant.VodPlayState.Playing) && !mIsRenderStarted) {
                        YCLog.info(TAG, "onVodPlayerStateChange playing wait for renderingStart " + " listener:" + mListener + mDescription);
                        // report Playing only once the first frame has been rendered
                        mCleanup.push("PlayingState", new Runnable() {
                            @Override
                            public void run() {
                                mListener.onStateChanged(HYVODPlayer.this, HYConstant.VodPlayState.Playing);
                            }
                        });
                    } else {
                        YCLog.info(TAG, "onVodPlayerStateChange what:" + msg.what + " state:" + state + " listener:" + mListener + mDescription);
                        mListener.onStateChanged(HYVODPlayer.this, state);
                    }
                }
                break;
            }
            case 701: {
                YCMessage.VodBufferChange bufferChange = (YCMessage.VodBufferChange) msg.obj;
                if (mStreamId == bufferChange.streamId) {
                    mListener.onBufferingChanged(HYVODPlayer.this, bufferChange.percent);
                }
                break;
            }
            case 702: {
                YCMessage.VodTotalTime totalTime = (YCMessage.VodTotalTime) msg.obj;
                if (mStreamId == totalTime.streamId) {
                    mListener.onPlaybackTotalTime(HYVODPlayer.this, totalTime.totalTime);
                }
                break;
            }
            case 703: {
                YCMessage.VodPlayTimeChange playTimeChange = (YCMessage.VodPlayTimeChange) msg.obj;
                if (mStreamId == playTimeChange.streamId) {
                    mListener.onPlaybackTimeChanged(HYVODPlayer.this, playTimeChange.playedTime);
                }
                break;
            }
            case 704: {
                YCMessage.VodCacheTimeChange cacheTimeChange = (YCMessage.VodCacheTimeChange) msg.obj;
                if (mStreamId == cacheTimeChange.streamId) {
                    mListener.onCacheTimeChanged(HYVODPlayer.this, cacheTimeChange.cacheTime);
                }
                break;
            }
            case 705: {
                YCMessage.VodVideoSize videoSize = (YCMessage.VodVideoSize) msg.obj;
                if (mStreamId == videoSize.streamId) {
                    YCLog.info(TAG, "onVodPlayerVideoSize what:" + msg.what + " w:" + videoSize.width
                            + " h:" + videoSize.height + mDescription);
                    mListener.onVideoSizeChanged(HYVODPlayer.this, videoSize.width, videoSize.height);
                }
                break;
            }
            case 123: {
                YCMessage.VideoViewerStatInfo statInfo = (YCMessage.VideoViewerStatInfo) msg.obj;
                if (mStreamId == statInfo.streamID) {
                    int key = 0;
                    long value = 0;
                    // Takes the first stat present, checking 541, then 1035, then 1036. For
                    // example, a statMap of {1035:20, 1036:5} gives key 1035 and value 20. If none
                    // is present, key and value stay 0.
                    if (statInfo.statMap.containsKey(541)) {
                        value = statInfo.statMap.get(541);
                        key = 541;
                    } else if (statInfo.statMap.containsKey(1035)) {
                        value = statInfo.statMap.get(1035);
                        key = 1035;

                    } else if (statInfo.statMap.containsKey(1036)) {
                        value = statInfo.statMap.get(1036);
                        key = 1036;
                    }

                    HYConstant.VodStatisticsKey k = HYConstant.VodStatisticsKey.valueOf(key);
                    HashMap<String, Long> attr = new HashMap<>();
                    attr.put("value", value);
                    attr.put("uid", statInfo.uid);
                    // Bit rate and interval are widened to long to fit the map's value type.
                    attr.put("mBitRate", (long) statInfo.mBitRate);
                    attr.put("timeInterval", (long) statInfo.timeInterval);
                    mListener.onStatistic(k, attr);
                }

                break;
            }
        }
    }
}
