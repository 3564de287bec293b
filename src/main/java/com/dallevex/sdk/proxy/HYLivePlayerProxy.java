/*
 * Plays one live stream through a single lazily created HYLivePlayer, resolving the play URL
 * through the shared HYStreamManager singleton for a joined room. join registers the room and can
 * start the preferred stream at once; the start methods feed a URL, anchor and line into
 * internalStartPlayUrl, which creates the player if needed, configures it, hooks its callbacks and
 * starts it. The player, the replay state (URL, anchor, line, view, context) and the retry counter
 * are shared under mPlayerLock, and restarts run one second later on the main looper under the
 * same lock. Any player error switches later players to software decoding. startPlay needs a prior
 * join, and leave destroys the player before leaving the room.
 */
package com.dallevex.sdk.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duowan.ark.util.KLog;
import com.dallevex.sdk.api.HYConstant;
import com.dallevex.sdk.api.HYLivePlayer;
import com.dallevex.sdk.api.HYLivePlayerConfig;
import com.dallevex.sdk.api.HYLivePlayerListenerAdapter;
import com.dallevex.sdk.api.HYPlayerInitParam;
import com.dallevex.sdk.api.HYSDK;
import com.dallevex.sdk.live.streamManage.SMObject;
import com.dallevex.sdk.live.video.harddecode.HYMVideoLayout;
import com.dallevex.sdk.live.video.harddecode.HYMediaPlayer;

import java.util.Map;
import java.util.Set;

public class HYLivePlayerProxy {

    /**
     * Events passed to LivePlayerProxyListener.onPlayEvent; getValue returns the fixed integer of
     * each constant, 1 to 3.
     */
    public enum LivePlayerProxyEvent {
        PLAYER_PROXY_EVENT_PLAYING(1),
        PLAYER_PROXY_EVENT_STOPED(2),

        PLAYER_PROXY_EVENT_STREAM_ARRIVED(3);

        private final int value;

        LivePlayerProxyEvent(final int newValue) {
            value = newValue;
        }

        public int getValue() { return value; }
    }

    /**
     * Error kinds for LivePlayerProxyListener.onError, numbered 1 to 5 by getValue.
     */
    public enum LivePlayerProxyError {
        PLAYER_PROXY_ERROR_NORESOURCE(1),
        PLAYER_PROXY_ERROR_DISCONNECT(2),
        PLAYER_PROXY_ERROR_HARDDECODE(3),
        PLAYER_PROXY_ERROR_HEVC_HARDDECODE(4),
        PLAYER_PROXY_ERROR_CODEC_EXCEPTION(5);

        private final int value;

        LivePlayerProxyError(final int newValue) {
            value = newValue;
        }

        public int getValue() { return value; }
    }

    /**
     * Subclasses must implement the four abstract callbacks; the other four default to doing
     * nothing, so overriding them is optional.
     */
    public static abstract class LivePlayerProxyListener {
        public abstract void onPlayEvent(final LivePlayerProxyEvent event);
        public abstract void onError(final LivePlayerProxyError error);

        public abstract void onUpdateLineBitrates(Map<Integer, Set<Integer>> linesBitrate);

        public abstract void onPlayLineId(final int lineId);

        public void onMixAudioVolume(Map<Long, Integer> mixAudioVolume) {}

        public void onSeiDataEx(byte[] seiData) {}

        public void onDecodedVideoData(HYConstant.HYDecodedVideoData data) {}

        public void onSeiDataAndType(byte[] seiData) {}
    }

    private final String TAG = "LivePlayerProxy";
    private HYLivePlayer mLivePlayer;

    /**
     * Zero or less means no room is joined: join refuses a new room while this is positive, and
     * leave sets it back to 0.
     */
    private long mRoomId;
    private long mAnchorId;

    /**
     * Guards mLivePlayer and the replay fields that reStartPlayUrl reads, so a restart never mixes
     * state with a concurrent stop or start.
     */
    private final Object mPlayerLock = new Object();
    private Context mContext;
    private HYMVideoLayout mVideoLayout;

    private String mUrl;
    private int mLineId;

    /**
     * Read only when a player is created, so changing it affects the next player, not the running
     * one; any player error sets it to true.
     */
    private boolean mIsHardDecodeError = false;
    private LivePlayerProxyListener mListener;

    /**
     * Counts FLV-over-HTTP failures since the last rendered frame or destroy, capping how many
     * restarts they can schedule.
     */
    private int mRetry = 0;

    private HYStreamManager mStreamManager = null;
    /**
     * Bound to the main looper, so every delayed restart runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public HYLivePlayerProxy() {
        mStreamManager = HYStreamManager.getInstance();
    }

    public void join(long roomId, long anchorId, boolean preferHysdk) {

        KLog.info(TAG, "join roomId:" + roomId + " anchorId:" + anchorId);
        // A second join without leave is ignored: after join(5, …), join(7, …) keeps room 5.
        if(mRoomId > 0) {
            KLog.info(TAG, "join roomId duplicate mRoomId:" + mRoomId + " newRoomId:" + roomId);
            return;
        }
        mRoomId = roomId;

        mStreamManager.join(String.valueOf(roomId));
        if(preferHysdk) {
            // With preferHysdk the preferred playback info is looked up at once and played when
            // found; a null result leaves nothing playing.
            mStreamManager.findPreferPlayBackInfo(String.valueOf(roomId), anchorId, 2, new HYStreamManager.PlayBackInfoListener() {
                @Override
                public void onPlayBackInfo(SMObject.PlayBackInfo playbackInfo) {
                    if(null != playbackInfo) {
                        internalStartPlayUrl(anchorId, playbackInfo.url, playbackInfo.lineId);
                    }
                }
            });
        }
    }

    /**
     * The player is released before the room is left, and the room is left only if one was joined.
     */
    public void leave() {

        KLog.info(TAG, "leave roomId:" + mRoomId);
        destroyLivePlayer();

        if(mRoomId > 0) {
            mStreamManager.leave(String.valueOf(mRoomId));
            mRoomId = 0;
        }

    }

    /**
     * Reports the global SDK setting, not anything about this proxy's player.
     */
    public boolean isHYPlayer() {
        return HYSDK.getInstance().isUseHysdk();
    }

    /**
     * Does nothing when no player exists yet.
     */
    public void getScreenShot(HYMediaPlayer.OnScreenshotListener listener) {
        synchronized (mPlayerLock) {
            if (mLivePlayer != null) {
                mLivePlayer.getScreenshot(listener);
            }
        }
    }

    /**
     * Uses the roomId argument rather than mRoomId, so it works without join; the result is false
     * if parsing fails, otherwise the lookup's result.
     */
    public boolean startPlayWithStreamInfo(long roomId, long anchorId, byte[] streamInfo) {

        KLog.info(TAG, "startPlayWithStreamInfo roomId:" + roomId + " anchorId:" + anchorId + (null == streamInfo ? " streamInfo is null" : ""));

        boolean ret = mStreamManager.parseStreamInfo(String.valueOf(roomId), streamInfo);
        if(ret) {
            ret = mStreamManager.findPreferPlayBackInfo(String.valueOf(roomId), anchorId, 2, new HYStreamManager.PlayBackInfoListener() {
                @Override
                public void onPlayBackInfo(SMObject.PlayBackInfo playbackInfo) {
                    if(null != playbackInfo) {
                        internalStartPlayUrl(anchorId, playbackInfo.url, playbackInfo.lineId);

                        // The listener hears the chosen line only after playback of it has been
                        // started.
                        if(null != mListener) {
                            mListener.onPlayLineId(playbackInfo.lineId);
                        }
                    }
                }
            });
        }
        return ret;
    }

    public void startPlayWithUrl(long anchorId, String url) {

        KLog.info(TAG, "startPlayUrl anchorUid:" + anchorId + " url:" + url);
        // An anchorId of 0 is replaced by the current time in milliseconds, and the line is fixed
        // at 1.
        internalStartPlayUrl(0 == anchorId ? System.currentTimeMillis() : anchorId, url, 1);
    }

    public void startPlay(long anchorId, int lineId, int coderate) {

        KLog.info(TAG, "startPlay roomId:" + mRoomId + " anchorUid:" + anchorId + " lineId:" + lineId + " bitrate:" + coderate);
        // Needs a joined room, since the stream lookup is keyed by mRoomId.
        if(mRoomId <= 0) {
            return;
        }
        mStreamManager.findStreamInfo(String.valueOf(mRoomId), anchorId, 2, lineId, coderate, false, new HYStreamManager.IGetStreamInfoCallBack() {
            @Override
            public void onSuccess(HYStreamManager.PlayConfig playCfg) {
                internalStartPlayUrl(anchorId, playCfg.playUrl, playCfg.lindId);
            }
        });
    }

    public void setVideoLayout(Context context, HYMVideoLayout videoLayout) {

        KLog.info(TAG, "setVideoLayout context:" + context + " layout:" + videoLayout);
        synchronized (mPlayerLock) {
            internalSetVideoLayout(context, videoLayout);
        }
    }

    public void stopPlay() {

        KLog.info(TAG, "stopPlay");
        destroyLivePlayer();
    }

    /**
     * After leave mRoomId is 0, so the lookup is keyed by "0".
     */
    public Map<Integer, Set<Integer>> getAllLineAndBitrate() {

        return mStreamManager.getAllLineAndBitrates(String.valueOf(mRoomId));
    }

    public void setUIBeginTime(boolean isUiBegin, long beginTime) {
        synchronized (mPlayerLock) {
            // Creates the player early so the UI begin time is set even before playback starts.
            createLivePlayer();
            if (mLivePlayer != null) {
                mLivePlayer.setOnUiBegin(isUiBegin, beginTime);
            }
        }
    }

    public void setLivePlayerProxyListener(LivePlayerProxyListener listener) {
        mListener = listener;
    }

    public void setHardDecodeEnable(boolean enable) {
        // Stored inverted: disabling hardware decoding is recorded as a decode error, so the next
        // created player uses software decoding.
        mIsHardDecodeError = !enable;
    }

    /**
     * Clearing mUrl makes any restart still pending on the handler return without replaying;
     * mLineId and mIsHardDecodeError stay as they are.
     */
    private void destroyLivePlayer() {

        synchronized (mPlayerLock) {
            KLog.info(TAG, "destroyLivePlayer:" + mLivePlayer);
            stopLivePlayer();
            mVideoLayout = null;
            mContext = null;
            mAnchorId = 0;
            mUrl = null;
            mRetry = 0;
        }
    }

    /**
     * Callers hold mPlayerLock; the listener is detached first so events from the released player
     * no longer reach this proxy.
     */
    private void stopLivePlayer() {
        if (mLivePlayer != null) {
            mLivePlayer.setPlayerListener(null);
            mLivePlayer.removeVideoView(mVideoLayout);
            mLivePlayer.release();

            mLivePlayer = null;
        }
    }

    /**
     * Each call posts its own runnable after 1000 ms; it stops the current player, recreates it
     * through internalSetVideoLayout so the current decode setting applies, reattaches the saved
     * view and replays the saved URL.
     */
    private void reStartPlayUrl() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (mPlayerLock) {
                    KLog.info(TAG, "reStartPlayUrl LivePlayer:" + String.valueOf(mLivePlayer));
                    // A null mUrl means the player was destroyed, or never started, during the
                    // delay.
                    if (null == mUrl) {
                        return;
                    }
                    stopLivePlayer();
                    internalSetVideoLayout(mContext, mVideoLayout);
                    internalStartPlayUrl(mAnchorId, mUrl, mLineId);
                }
            }
        }, 1000);
    }

    /**
     * A null URL returns without touching the player or saved state; an existing player is reused
     * with a new config instead of being recreated.
     */
    private void internalStartPlayUrl(long anchorId, String url, int lineId) {

        synchronized (mPlayerLock) {

            KLog.info(TAG, "internalStartPlayUrl anchorId:" + anchorId + " url:" + url + " lineId:" + lineId);
            if(null == url) {
                return;
            }

            createLivePlayer();

            // Start time for the delay logged with each play event.
            final long ts_start = System.currentTimeMillis();

            HYLivePlayerConfig config = new HYLivePlayerConfig();
            config.setStreamType(HYConstant.STREAM_MODE_TYPE.FLV_STREAM);
            config.setCodecType(HYConstant.CODEC_MIME_TYPE.CODEC_MIME_H264);
            config.setAnchorUid(anchorId);
            config.setLineId(lineId);
            config.setCoderate(0);

            // Saved before starting so reStartPlayUrl can replay the same stream on the same line.
            mUrl = url;
            mAnchorId = anchorId;
            mLineId = lineId;

            if (mLivePlayer != null) {
                mLivePlayer.setConfig(config);

                mLivePlayer.setPlayerListener(new HYLivePlayerListenerAdapter() {

                    @Override
                    public void onPlayEvent(HYLivePlayer livePlayer, HYConstant.LivePlayerPlayEventType eventType) {
                        final long delay = System.currentTimeMillis() - ts_start;
                        KLog.info(TAG, "onPlayEvent, eventType:" + eventType + " delay:" + delay);
                        if(eventType == HYConstant.LivePlayerPlayEventType.VIDEO_RENDER_START) {
                            // A rendered frame proves the stream works, so the FLV retry budget is
                            // restored.
                            mRetry = 0;
                            if(null != mListener) {
                                mListener.onPlayEvent(LivePlayerProxyEvent.PLAYER_PROXY_EVENT_PLAYING);
                            }
                        } else if(eventType == HYConstant.LivePlayerPlayEventType.VIDEO_STREAM_ARRIVE){
                            if (mListener != null) {
                                mListener.onPlayEvent(LivePlayerProxyEvent.PLAYER_PROXY_EVENT_STREAM_ARRIVED);
                            }
                        }
                    }

                    @Override
                    public void onError(HYLivePlayer hYLivePlayer, HYConstant.LivePlayerError livePlayerError) {
                        synchronized (mPlayerLock) {
                            mIsHardDecodeError = true;
                            reStartPlayUrl();
                        }
                    }

                    @Override
                    public void onVideoFrameLossNotify(int i, int i1, int i2, int i3, int i4, int i5) {
                    }

                    @Override
                    public void onFlvOverHttpStatus(int index, int urlIndex, int status, int code, byte[] url, int isChange) {

                        // Status 0 is ignored; only other statuses count toward the retry limit.
                        if(status != 0) {
                            synchronized (mPlayerLock) {
                                // The counter is shared by every listener of this proxy; each
                                // status that is not 0 schedules a restart only while it is below
                                // 2, so at most two are queued until a frame renders or the player
                                // is destroyed.
                                if (mRetry++ < 2) {
                                    KLog.info(TAG, "onFlvOverHttpStatus:" + status + " startPlayPrivateStream retry:" + mRetry + " player:" + String.valueOf(mLivePlayer));
                                    reStartPlayUrl();
                                }
                            }
                        }
                    }
                });

                // mUrl equals url here, having just been assigned.
                mLivePlayer.startPlay(mUrl);
            }
        }
    }

    private void createLivePlayer() {
        synchronized (mPlayerLock) {
            // Creates a player only when none exists: video mode, TextureView output and hardware
            // decoders on unless mIsHardDecodeError is set.
            if (mLivePlayer == null) {

                HYPlayerInitParam initParam = new HYPlayerInitParam();
                initParam.enableAudioMode = false;
                initParam.enableHardwareDecoder = !mIsHardDecodeError;
                initParam.enableHevcHardwareDecoder = !mIsHardDecodeError;

                initParam.viewType = HYConstant.PlayerViewType.TextureView;

                mLivePlayer = HYLivePlayer.create(initParam);
            }
        }
    }

    /**
     * Callers hold mPlayerLock; with a null layout the player is still created but the saved view
     * and context keep their previous values.
     */
    private void internalSetVideoLayout(Context context, HYMVideoLayout videoLayout) {

        createLivePlayer();

        if(null != mLivePlayer && null != videoLayout) {
            mLivePlayer.addVideoView(context, videoLayout);
            // Each attached view is scaled with ClipToBounds.
            mLivePlayer.setVideoScaleMode(videoLayout, HYConstant.ScaleMode.ClipToBounds);

            mVideoLayout = videoLayout;
            mContext = context;
        }
    }
}
