/*
 * Runs an anchor's audio live on the media engine. startLive sets the publish config and joins the
 * room's channel as anchor; once joined it starts publishing, and the publish callback sets
 * mLiving and tells the Listener whether it worked. stopLive stops publishing only if the live had
 * started, then always leaves the channel. reportLivePush logs a state code with the room id and
 * sends it as a tracking event.
 */
package com.dallevex.niko.livingroom.manager.audio_room;

import android.app.Activity;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;

import java.util.HashMap;
import java.util.Map;

import huya.com.libcommon.datastats.NikoTrackerManager;

/**
 * Starts and stops an anchor's audio live through the media engine: joins the room's channel as
 * anchor and publishes the voice stream.
 */
public class AnchorAudioRoomLiveUtil {
    private static final String TAG = "AnchorAudioRoomLiveUtil";
    /**
     * Role value passed to join for an anchor.
     */
    private static final int ROLE_ANCHOR = 1;
    /**
     * Publish config for the audio stream: 15 frames per second at 64000 bits per second.
     */
    private static final int AUDIO_FPS = 15;
    private static final int AUDIO_BITRATE = 64000;

    /**
     * How starting the live went.
     */
    public interface Listener {
        void onSuccess();

        void onFailed(int errCode);
    }

    /**
     * Set by startLive so that reportLivePush can report which room the state belongs to.
     */
    private long mRoomId;
    /**
     * True from a successful publish start until stopLive. It guards stopPublish, so stopLive
     * never stops a publish that did not start.
     */
    private boolean mLiving;

    public void startLive(Activity activity, long roomId, String token, String channelName, int streamKey,
                          String liveUrl, String publishStreamUrl, Listener listener) {
        mRoomId = roomId;
        // The config is set before join so that it is already in place when the join callback
        // starts publishing.
        MediaSDKWrapper.getInstance().setPublishConfig(String.valueOf(streamKey), publishStreamUrl, AUDIO_FPS, AUDIO_BITRATE, 0, 0);
        MediaSDKWrapper.getInstance().join(roomId, ROLE_ANCHOR, token, channelName, "", streamKey,
                () -> MediaSDKWrapper.getInstance().startPublish(() -> {
                    // The activity may finish while the channel is joining. In that case, or when
                    // the engine reports it cannot publish, publishing is stopped again and the
                    // listener gets -1.
                    if (activity == null || activity.isFinishing() || !MediaSDKWrapper.getInstance().isCanPublish()) {
                        MediaSDKWrapper.getInstance().stopPublish();
                        if (listener != null) {
                            listener.onFailed(-1);
                        }
                        return;
                    }
                    mLiving = true;
                    // State 0 records that the push started; it is reported before the listener
                    // hears of success.
                    reportLivePush(0);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }, true));
    }

    public void stopLive() {
        if (mLiving) {
            mLiving = false;
            MediaSDKWrapper.getInstance().stopPublish();
        }
        // leave runs even when the live never started, so stopLive also undoes a join whose
        // publish failed.
        MediaSDKWrapper.getInstance().leave();
    }

    /**
     * Reports the push state (0 started; a negative code the reason it stopped).
     */
    public void reportLivePush(int stateCode) {
        KLog.info(TAG, "reportLivePush roomId=" + mRoomId + " state=" + stateCode);
        Map<String, String> params = new HashMap<>();
        params.put("roomId", String.valueOf(mRoomId));
        params.put("state", String.valueOf(stateCode));
        NikoTrackerManager.getInstance().onEvent("sys/live/audio_push", params);
    }
}
