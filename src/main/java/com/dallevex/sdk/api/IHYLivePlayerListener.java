/*
 * Declares the callbacks a live player reports through. Errors, play events and play status pass
 * the HYLivePlayer instance as the receiver. The rest carry raw data: video size, per-uid audio
 * and voice volumes, mixed volume by uid, stream delay statistics, P2P and viewer statistics,
 * frame loss, decoded audio bytes, decoded video pictures and the codec type. None of the methods
 * has a default body, so an implementation must define all of them.
 */
package com.dallevex.sdk.api;

import com.dallevex.sdk.live.MediaEvent;
import com.dallevex.sdk.live.YCMessage;

import java.util.List;
import java.util.Map;

public interface IHYLivePlayerListener
{

    void onStatistic(String name, String[] keys, String[] values);

    void onError(HYLivePlayer rcvr, HYConstant.LivePlayerError errorCode);
    void onPlayEvent(HYLivePlayer rcvr, HYConstant.LivePlayerPlayEventType playEvent);
    void onPlayStatus(HYLivePlayer rcvr, int resolution);
    void onVideoMetaInfoNotify(int width, int height);
    void onAudioRenderVolume(long uid, int volume);
    void onVoiceRenderVolume(long uid, int volume);
    void onMixAudioVolume(Map<Long, Integer> vecVolumeInfo);
    void onHYStreamDelayReport(List<MediaEvent.HYStreamDelayStatics> list);
    void onSetVpListResult(int triger, String params);
    void onFlvOverHttpStatus(int connStatus, int errCode, int recvSize, int recvPackets, byte[] videoExtraInfo, int ip);
    void onVideoStageTime(int pointNumber, long nsTime);
    void onVideoSendAbnormality(int streamerType, long sn, long uid, int errCode, int second, Map<Byte, Integer> usAbnormalPointDetail, Map<Byte, String> usAbnormal);
    void onVideoDecodeSlowNotify(int uid, int timeScale, int decodedFrames, int totalFrames, int slowRate);
    void onVideoP2PStatInfo(int feedSourceIp, int feedId, int upLoader, long upLoaderIp,
                            int feedQuality, int uploaderQuality, int state, Map<String, Integer> client,
                            Map<String, Integer> peer, Map<Integer, Long> buffer,
                            Map<String, String> wup);
    /**
     * The viewer statistics arrive as an integer map and a per-id map of StreamStatInfo, plus
     * server and info strings, byte counters and an extra info string.
     */
    void onVideoViewerStat(long id, Map<Integer, Integer> statMap, Map<Long, YCMessage.StreamStatInfo> structMap,
                           String server, String info, int bytesRemained, int bytesSent, String wsExtraInfo);
    void onNoVideoInfo(int streamID);
    void onDecodedAudioData(int rate, int channels, int bit, byte[] audioData);
    void onDecodedVideoData(HYConstant.HYDecodedVideoData picture);
    void onVideoFrameLossNotify(int streamID, int o_seq, int seq_interval, int loss_ratio, int start_time, int duration);
    void onVideoCodeType(int uCodeType);
}
