/*
 * Groups enums and plain public-field holders that pass between the app and the stream SDK. Enums
 * tied to integer codes keep the code in a field; the lookups for VOD states, errors and
 * statistics keys scan values() and fall back to a default for an unknown code rather than
 * throwing. The holder classes have no logic beyond field defaults and toString.
 */
package com.dallevex.sdk.api;

import com.dallevex.sdk.live.video.harddecode.HYMediaConstant;

/**
 * The stream SDK's constants and small structs. LivePlayerError and ScaleMode are the media
 * engine's own (inherited from HYMediaConstant), since its player reports and takes them.
 */
public class HYConstant extends HYMediaConstant {

    public enum CODEC_MIME_TYPE {
        CODEC_MIME_H264, CODEC_MIME_H265
    }

    public enum STREAM_MODE_TYPE {
        /**
         * The number is what the media engine receives: HYLivePlayer passes getType() to
         * getStreamID and to the start-stream request, for example 1 for FLV_STREAM.
         */
        FLV_STREAM(1), HY_PRIVATE(2), VOD_HLS(3), VOD_LOCAL(4);

        private final int type;

        STREAM_MODE_TYPE(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LINK_MIC_TYPE {
        LINK_MIC_STANDARD, LINK_MIC_LOW_DELAY
    }

    public enum PUBLISH_PROTOCOL {
        UDP_PUBLISH, RTMP_PUBLISH
    }

    public enum PUBLISH_SOURCE {
        VIDEO_SOURCE_YUV, VIDEO_SOURCE_TEXTURE, AUDIO_SOURCE_MIC
    }

    public enum VIDEO_ENCODE_TYPE {
        ENCODE_AVC_HARDWARE, ENCODE_AVC_SOFTWARE
    }

    public enum PlayerViewType {
        SurfaceView, TextureView
    }

    public enum HardDecoderStaffMode {
        SIMPLIFIED, GPURENDER
    }

    public enum LivePlayerPlayEventType {
        VIDEO_STREAM_ARRIVE, VIDEO_RENDER_START, AUDIO_RENDER_START, PLAY_STOPPED
    }

    public enum CloudMixType {
        smooth, quality
    }

    public enum ResourceType {
        /**
         * getValue gives the number for a resource kind, 1 for image and 2 for text, matching the
         * int resourceType that cloudMixResourceInputInfo stores.
         */
        image(1), text(2);

        private final int value;

        ResourceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Codes of the media engine's VOD states (HYMedia.VOD_STATE_*); unknown codes are Idle. */
    public enum VodPlayState {
        Idle(0), Loading(1), Playing(2), Paused(3), Stop(4);

        private final int value;

        VodPlayState(int value) {
            this.value = value;
        }

        /**
         * Overloads the enum's own valueOf(String) with an int lookup by linear scan: valueOf(3)
         * gives Paused and valueOf(9) gives Idle.
         */
        public static VodPlayState valueOf(int value) {
            for (VodPlayState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return Idle;
        }
    }

    public enum VodErrorCode {
        Unknown(0), Network(1), HardwareDecode(2), CodecException(3);

        private final int value;

        VodErrorCode(int value) {
            this.value = value;
        }

        /**
         * Same scan as VodPlayState: valueOf(2) gives HardwareDecode, and any code without a match
         * gives Unknown.
         */
        public static VodErrorCode valueOf(int value) {
            for (VodErrorCode code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return Unknown;
        }
    }

    /** Statistic ids of the 123 message: 541, 1035 and 1036; anything else is Unknown. */
    public enum VodStatisticsKey {
        Unknown(0), FirstFrame(541), StuckCount(1035), StuckTime(1036);

        private final int value;

        VodStatisticsKey(int value) {
            this.value = value;
        }

        /**
         * valueOf(1035) gives StuckCount; 0 maps to Unknown too, since that is Unknown's own
         * value.
         */
        public static VodStatisticsKey valueOf(int value) {
            for (VodStatisticsKey key : values()) {
                if (key.value == value) {
                    return key;
                }
            }
            return Unknown;
        }
    }

    public static class signalStreamReqStatus {
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;
        public static final int STOPPED = 2;

        /**
         * Names a status code for logs; a code outside 0 to 2, such as 5, prints as UNKNOWN(5)
         * instead of failing.
         */
        public static String toString(int status) {
            switch (status) {
                case SUCCESS:
                    return "SUCCESS";
                case FAILED:
                    return "FAILED";
                case STOPPED:
                    return "STOPPED";
                default:
                    return "UNKNOWN(" + status + ")";
            }
        }
    }

    /**
     * A plain holder for one decoded frame's width, height and bytes.
     */
    public static class HYDecodedVideoData {
        public int width;
        public int height;
        public byte[] data;
    }

    /**
     * Edges of a placement rectangle for cloud mixing; both input kinds below use it as tPutPos.
     */
    public static class CloudMixPosInfo {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /**
     * Settings of the mixed output stream, all ints set by the caller; each defaults to 0.
     */
    public static class CloudMixOutputInfo {
        public int width;
        public int height;
        public int bitrate;
        public int frameRate;
        public int codeType;
        public int audioSampleRate;
        public int audioChannels;
        public int audioChannelLayout;
        public int outUseModel;
    }

    public static class cloudMixMediaInputInfo {
        public enum scaleType {
            aspectFit, aspectFill
        }

        public long anchorUid;
        public String streamName;
        /**
         * Each input gets its own position object up front, so callers can set tPutPos.left and
         * the rest without a null check.
         */
        public CloudMixPosInfo tPutPos = new CloudMixPosInfo();
        public int zOrder;
        public int model;
        /**
         * Defaults to aspectFit when the caller sets no scale mode.
         */
        public scaleType scaleModel = scaleType.aspectFit;
        public boolean isCrop;
    }

    /**
     * A non-stream input for the mix, placed by its own tPutPos and zOrder like a media input.
     */
    public static class cloudMixResourceInputInfo {
        public CloudMixPosInfo tPutPos = new CloudMixPosInfo();
        public int resourceType;
        public boolean isCrop;
        public int zOrder;
        public String content;
        public String sName;
    }

    /** The signal SDK's settings the stream SDK is started with. */
    public static class SignalClientInfo {
        public String appSrc;
        public String ua;
        public String guid;

        public String toString() {
            return "SignalClientInfo{appSrc=" + appSrc + ", ua=" + ua + ", guid=" + guid + "}";
        }
    }

    /** Who the stream SDK's monitor reports are sent as. */
    public static class MonitorReportInfo {
        public String appName;
        public String appVersion;
        public String deviceId;

        public String toString() {
            return "MonitorReportInfo{appName=" + appName + ", appVersion=" + appVersion + ", deviceId=" + deviceId + "}";
        }
    }
}
