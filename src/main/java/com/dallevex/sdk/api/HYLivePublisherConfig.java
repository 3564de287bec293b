/*
 * Holds a publisher's settings as a mutable bean: push url, protocol, sources, encoder, frame
 * size, bitrates, fps and audio quality. Enum fields default to UDP publish, YUV video, microphone
 * audio and hardware AVC encoding, and the ints start at 0. No setter checks ranges or that min,
 * current and max bitrates are in order. toString gathers everything into one log line.
 */
package com.dallevex.sdk.api;

/** What a publisher sends: the push url, protocol, sources, encoder, size, bitrates and fps. */
public class HYLivePublisherConfig {
    /**
     * Starts as empty, never null, and setUrl keeps it that way.
     */
    private String mUrl = "";
    private HYConstant.PUBLISH_PROTOCOL mType = HYConstant.PUBLISH_PROTOCOL.UDP_PUBLISH;
    private HYConstant.PUBLISH_SOURCE mVideoSource = HYConstant.PUBLISH_SOURCE.VIDEO_SOURCE_YUV;
    private HYConstant.PUBLISH_SOURCE mAudioSource = HYConstant.PUBLISH_SOURCE.AUDIO_SOURCE_MIC;
    private HYConstant.VIDEO_ENCODE_TYPE mEncodeType = HYConstant.VIDEO_ENCODE_TYPE.ENCODE_AVC_HARDWARE;
    private int mVideoWidth;
    private int mVideoHight;
    /**
     * The current, minimum and maximum bitrates are stored as given; only the current one has a
     * getter.
     */
    private int mCurCodeRate;
    private int mMaxCodeRate;
    private int mMinCodeRate;
    private int mVideoFPS;
    private int mAudioRecordQualityLevel;
    private int mAudioCodeRate;

    public String getUrl() {
        return mUrl;
    }

    /** A null url is kept as "", since callers compare and cut the url. */
    public void setUrl(String url) {
        mUrl = url == null ? "" : url;
    }

    public void setType(HYConstant.PUBLISH_PROTOCOL type) {
        mType = type;
    }

    public void setVideoSource(HYConstant.PUBLISH_SOURCE source) {
        mVideoSource = source;
    }

    public void setAudioSource(HYConstant.PUBLISH_SOURCE source) {
        mAudioSource = source;
    }

    public void setEncodeType(HYConstant.VIDEO_ENCODE_TYPE encodeType) {
        mEncodeType = encodeType;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public void setVideoWidth(int width) {
        mVideoWidth = width;
    }

    public int getVideoHight() {
        return mVideoHight;
    }

    public void setVideoHight(int height) {
        mVideoHight = height;
    }

    public int getCurCodeRate() {
        return mCurCodeRate;
    }

    public void setCurCodeRate(int rate) {
        mCurCodeRate = rate;
    }

    public void setMaxCodeRate(int rate) {
        mMaxCodeRate = rate;
    }

    public void setMinCodeRate(int rate) {
        mMinCodeRate = rate;
    }

    public int getVideoFPS() {
        return mVideoFPS;
    }

    public void setVideoFPS(int fps) {
        mVideoFPS = fps;
    }

    public void setAudioRecordQualityLevel(int level) {
        mAudioRecordQualityLevel = level;
    }

    public void setAudioCodeRate(int rate) {
        mAudioCodeRate = rate;
    }

    /**
     * Prints the frame as width x height and the bitrate as current then [min,max]. For example,
     * 1280 wide, 720 high, current 1500, min 800 and max 2000 print as 1280x720, rate=1500
     * [800,2000].
     */
    public String toString() {
        return "HYLivePublisherConfig{url=" + mUrl + ", type=" + mType + ", video=" + mVideoSource + ", audio=" + mAudioSource
                + ", encode=" + mEncodeType + ", " + mVideoWidth + "x" + mVideoHight + ", rate=" + mCurCodeRate
                + " [" + mMinCodeRate + "," + mMaxCodeRate + "], fps=" + mVideoFPS + ", audioQuality=" + mAudioRecordQualityLevel
                + ", audioRate=" + mAudioCodeRate + "}";
    }
}
