/*
 * Holds the settings a live player is opened with, as a mutable bean filled through setters. Only
 * the stream type, anchor uid and line id can be read back. toString prints every field for logs.
 */
package com.dallevex.sdk.api;

/** What a live player plays: stream kind, codec, anchor, line, bitrate and login mode. */
public class HYLivePlayerConfig {
    /**
     * Stream type and codec default to FLV_STREAM and CODEC_MIME_H264 when their setters are never
     * called; the numeric fields start at 0.
     */
    private HYConstant.STREAM_MODE_TYPE mStreamType = HYConstant.STREAM_MODE_TYPE.FLV_STREAM;
    private HYConstant.CODEC_MIME_TYPE mCodecType = HYConstant.CODEC_MIME_TYPE.CODEC_MIME_H264;
    private long mAnchorUid;
    private int mLineId;
    private int mCoderate;
    private int mLoginModel;

    public void setStreamType(HYConstant.STREAM_MODE_TYPE streamType) {
        mStreamType = streamType;
    }

    public HYConstant.STREAM_MODE_TYPE getStreamType() {
        return mStreamType;
    }

    public void setCodecType(HYConstant.CODEC_MIME_TYPE codecType) {
        mCodecType = codecType;
    }

    public void setAnchorUid(long anchorUid) {
        mAnchorUid = anchorUid;
    }

    public long getAnchorUid() {
        return mAnchorUid;
    }

    public void setLineId(int lineId) {
        mLineId = lineId;
    }

    public int getLineId() {
        return mLineId;
    }

    public void setCoderate(int coderate) {
        mCoderate = coderate;
    }

    public void setLoginModel(int loginModel) {
        mLoginModel = loginModel;
    }

    /**
     * Writes every field, including the codec, coderate and login mode that have no getter, so one
     * log line shows the whole setup.
     */
    public String toString() {
        return "HYLivePlayerConfig{streamType=" + mStreamType + ", codec=" + mCodecType + ", anchorUid=" + mAnchorUid
                + ", lineId=" + mLineId + ", coderate=" + mCoderate + ", loginModel=" + mLoginModel + "}";
    }
}
