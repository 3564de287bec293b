/*
 * Implements IHYLivePlayerListener with an empty body for every callback. A caller that cares
 * about only a few player events subclasses this, overrides those, and lets the rest drop. Nothing
 * here keeps state, so one instance can serve several players and an override needs no super call.
 */
package com.dallevex.sdk.api;

import com.dallevex.sdk.live.MediaEvent;
import com.dallevex.sdk.live.YCMessage;

import java.util.List;
import java.util.Map;

/** Every IHYLivePlayerListener callback as a no-op: subclass it and override the events you need. */
public class HYLivePlayerListenerAdapter implements IHYLivePlayerListener {
    public void onStatistic(String name, String[] keys, String[] values) {}

    /**
     * Error and play events carry the HYLivePlayer that raised them, so one listener set on
     * several players can tell them apart.
     */
    public void onError(HYLivePlayer rcvr, HYConstant.LivePlayerError errorCode) {}

    public void onPlayEvent(HYLivePlayer rcvr, HYConstant.LivePlayerPlayEventType playEvent) {}

    public void onPlayStatus(HYLivePlayer rcvr, int resolution) {}

    public void onVideoMetaInfoNotify(int width, int height) {}

    public void onAudioRenderVolume(long uid, int volume) {}

    public void onVoiceRenderVolume(long uid, int volume) {}

    /**
     * Volume comes either per uid, through onAudioRenderVolume and onVoiceRenderVolume, or as one
     * map from uid to volume for mixed audio; all of these are ignored here.
     */
    public void onMixAudioVolume(Map<Long, Integer> vecVolumeInfo) {}

    public void onHYStreamDelayReport(List<MediaEvent.HYStreamDelayStatics> list) {}

    public void onSetVpListResult(int triger, String params) {}

    public void onFlvOverHttpStatus(int connStatus, int errCode, int recvSize, int recvPackets, byte[] videoExtraInfo, int ip) {}

    public void onVideoStageTime(int pointNumber, long nsTime) {}

    public void onVideoSendAbnormality(int streamerType, long sn, long uid, int errCode, int second, Map<Byte, Integer> usAbnormalPointDetail, Map<Byte, String> usAbnormal) {}

    public void onVideoDecodeSlowNotify(int uid, int timeScale, int decodedFrames, int totalFrames, int slowRate) {}

    public void onVideoP2PStatInfo(int feedSourceIp, int feedId, int upLoader, long upLoaderIp, int feedQuality, int uploaderQuality, int state,
                                   Map<String, Integer> client, Map<String, Integer> peer, Map<Integer, Long> buffer, Map<String, String> wup) {}

    public void onVideoViewerStat(long id, Map<Integer, Integer> statMap, Map<Long, YCMessage.StreamStatInfo> structMap,
                                  String server, String info, int bytesRemained, int bytesSent, String wsExtraInfo) {}

    public void onNoVideoInfo(int streamID) {}

    /**
     * Decoded audio and video arrive here as raw data, and the empty bodies drop them; an app that
     * needs the samples or pictures must override these two methods.
     */
    public void onDecodedAudioData(int rate, int channels, int bit, byte[] audioData) {}

    public void onDecodedVideoData(HYConstant.HYDecodedVideoData picture) {}

    public void onVideoFrameLossNotify(int streamID, int o_seq, int seq_interval, int loss_ratio, int start_time, int duration) {}

    public void onVideoCodeType(int uCodeType) {}
}
