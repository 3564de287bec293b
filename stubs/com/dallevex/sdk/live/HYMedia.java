// Stand-in for the media engine (com.dallevex.sdk.live): the engine's entry point. It has no
// decoder, network or audio device: it keeps what the app sets (user, configs, stream states,
// volumes) and posts the messages a real engine posts for those requests (init result, login
// verify, VOD state/seek) to the handlers added with addMsgHandler.
package com.dallevex.sdk.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class HYMedia {
    /** Engine VOD states, as carried by the 700 message and the E_VOD_GET_PLAYER_STATE query. */
    public static final int VOD_STATE_PLAYING = 2;
    public static final int VOD_STATE_PAUSED = 3;
    public static final int VOD_STATE_STOPPED = 4;

    private static final HYMedia sInstance = new HYMedia();

    private final List<Handler> mHandlers = new CopyOnWriteArrayList<>();
    private final Map<String, String> mSdkConfigs = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> mConfigs = new ConcurrentHashMap<>();
    private final Map<Long, Object> mSignalListeners = new ConcurrentHashMap<>();
    private final Map<Long, Integer> mVodStates = new ConcurrentHashMap<>();
    private final Map<Long, Long> mVodPositions = new ConcurrentHashMap<>();
    private final Map<String, Integer> mAudio = new HashMap<>();
    private final AtomicLong mNextStreamId = new AtomicLong(1);
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private int mAppId;
    private long mUid;
    private boolean mInited;

    public static HYMedia getInstance() {
        return sInstance;
    }

    public static String getSdkVersion() {
        return "stand-in-1.0";
    }

    /** clientInfo and reportInfo are the app's signal and monitor settings; only logged here. */
    public boolean init(Context context, String logFilePath, int appId, Object clientInfo, Object reportInfo) {
        mAppId = appId;
        mInited = true;
        YCMessage.MediaSdkInitResult.succ = true;
        // posted, so that handlers added right after init returns receive it
        mMain.post(new Runnable() {
            public void run() {
                broadcast(306, new YCMessage.MediaSdkInitResult());
            }
        });
        return true;
    }

    public void unInit() {
        mInited = false;
        mVodStates.clear();
        mSignalListeners.clear();
    }

    public void addMsgHandler(Handler handler) {
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void removeMsgHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    /** The user set with YCSetUserInfo (0 before). */
    public long getUid() {
        return mUid;
    }

    public int getAppId() {
        return mAppId;
    }

    /** Dynamic engine settings; the stand-in is given none, so every key answers null. */
    public String getSdkConfig(String key) {
        return key == null ? null : mSdkConfigs.get(key);
    }

    public long generateStreamId(String streamName) {
        return streamName == null ? 0 : (streamName.hashCode() & 0xffffffffL);
    }

    public long getStreamID(int streamType, long uid, long sid, Object extra) {
        return mNextStreamId.getAndIncrement();
    }

    public void setSignalStreamReqListener(long streamId, Object listener) {
        if (listener == null) {
            mSignalListeners.remove(streamId);
        } else {
            mSignalListeners.put(streamId, listener);
        }
    }

    public boolean requestMethod(YCMediaRequest request) {
        if (!mInited || request == null) {
            return false;
        }
        if (request instanceof YCMediaRequest.YCSetUserInfo) {
            mUid = ((YCMediaRequest.YCSetUserInfo) request).uid;
            YCMessage.LoginVerifyRes res = new YCMessage.LoginVerifyRes();
            res.resCode = 0;
            broadcast(800, res);
        } else if (request instanceof YCMediaRequest.YCSetConfigs) {
            Map<Integer, Integer> configs = ((YCMediaRequest.YCSetConfigs) request).configs;
            if (configs != null) {
                mConfigs.putAll(configs);
            }
        } else if (request instanceof YCMediaRequest.YCStartStream) {
            long id = ((YCMediaRequest.YCStartStream) request).streamId;
            Map<String, String> params = ((YCMediaRequest.YCStartStream) request).params;
            String seek = params == null ? null : params.get("vodSeekTo");
            mVodPositions.put(id, seek == null ? 0L : Long.parseLong(seek));
            setVodState(id, VOD_STATE_PLAYING);
        } else if (request instanceof YCMediaRequest.YCStopStream) {
            setVodState(((YCMediaRequest.YCStopStream) request).streamId, VOD_STATE_STOPPED);
        } else if (request instanceof YCMediaRequest.YCPauseStream) {
            YCMediaRequest.YCPauseStream pause = (YCMediaRequest.YCPauseStream) request;
            if (mVodStates.containsKey(pause.streamId)) {
                setVodState(pause.streamId, pause.pause ? VOD_STATE_PAUSED : VOD_STATE_PLAYING);
            }
        } else if (request instanceof YCMediaRequest.YCVodSeek) {
            YCMediaRequest.YCVodSeek seek = (YCMediaRequest.YCVodSeek) request;
            mVodPositions.put(seek.streamId, seek.time);
            YCMessage.VodPlayTimeChange change = new YCMessage.VodPlayTimeChange();
            change.streamId = seek.streamId;
            change.playedTime = seek.time;
            broadcast(703, change);
        } else if (request instanceof YCMediaRequest.YCVodGetParams) {
            YCMediaRequest.YCVodGetParams get = (YCMediaRequest.YCVodGetParams) request;
            switch (get.type) {
                case E_VOD_GET_PLAYED_TIME:
                    get.setParam(mVodPositions.containsKey(get.streamId) ? mVodPositions.get(get.streamId) : 0);
                    break;
                case E_VOD_GET_PLAYER_STATE:
                    get.setParam(mVodStates.containsKey(get.streamId) ? mVodStates.get(get.streamId) : VOD_STATE_STOPPED);
                    break;
                default:
                    get.setParam(0);
            }
        }
        return true;
    }

    public void SetAecType(int aecType) {
        mAudio.put("aec", aecType);
    }

    public void ReconnectOTGAudioDevice() {
        YCMessage.AudioUsbOtgReconnetResult result = new YCMessage.AudioUsbOtgReconnetResult();
        result.result = -1; // no OTG device on this machine
        broadcast(901, result);
    }

    public void SetDenoise(boolean enable) {
        mAudio.put("denoise", enable ? 1 : 0);
    }

    public void StartPlaybackAudioRecord() {
        mAudio.put("playbackRecord", 1);
    }

    public void StopPlaybackAudioRecord() {
        mAudio.put("playbackRecord", 0);
    }

    public void SetVirtualSpeakerVolume(int volume) {
        mAudio.put("speaker", volume);
    }

    public void SetVirtualMicVolume(int volume) {
        mAudio.put("mic", volume);
    }

    private void setVodState(long streamId, int state) {
        mVodStates.put(streamId, state);
        YCMessage.VodStateChange change = new YCMessage.VodStateChange();
        change.streamId = streamId;
        change.state = state;
        broadcast(700, change);
    }

    private void broadcast(int what, Object obj) {
        for (Handler h : mHandlers) {
            h.sendMessage(Message.obtain(h, what, obj));
        }
    }
}
