// Stand-in for the RTC engine SDK (io.agora.rtc): the engine's event callbacks, all no-ops here,
// with the stats and volume structs they carry. RtcEngine (the stand-in engine) raises them.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /**
     * Holds only six of the engine's session stats; fields of the real RtcStats such as
     * txKBitRate, rxKBitRate and lastmileDelay are missing here.
     */
    public static class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int users;
        public double cpuAppUsage;
        public double cpuTotalUsage;
    }

    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onWarning(int warn) {}

    public void onError(int err) {}

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {}

    public void onConnectionInterrupted() {}

    public void onConnectionLost() {}

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onLeaveChannel(RtcStats stats) {}

    public void onClientRoleChanged(int oldRole, int newRole) {}

    public void onUserJoined(int uid, int elapsed) {}

    public void onUserOffline(int uid, int reason) {}

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}

    public void onUserMuteVideo(int uid, boolean muted) {}

    public void onRemoteVideoStateChanged(int uid, int state) {}

    public void onStreamPublished(String url, int error) {}

    public void onStreamUnpublished(String url) {}

    public void onTranscodingUpdated() {}

    public void onRtcStats(RtcStats stats) {}

    public void onLocalVideoStats(LocalVideoStats stats) {}
}
