/*
 * Holds four ints that are set once in the constructor and only read back through getters, so an
 * instance never changes after it is built.
 */
package com.dallevex.niko.broadcast.bean;

/** A stream quality: video size, frame rate and bitrate. */
public class LivingParams {
    private final int videoWidth;
    private final int videoHeight;
    private final int videoFrameRate;
    /**
     * In bits per second, as LivingOptions shows: its 1200000 is the 1.2 Mbps standard quality.
     */
    private final int videoBitrate;

    public LivingParams(int videoWidth, int videoHeight, int videoFrameRate, int videoBitrate) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFrameRate = videoFrameRate;
        this.videoBitrate = videoBitrate;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }
}
