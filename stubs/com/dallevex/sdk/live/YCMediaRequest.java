// Stand-in for the media engine (com.dallevex.sdk.live): the requests the app hands to
// HYMedia.requestMethod, each carrying its arguments for the engine.
package com.dallevex.sdk.live;

import java.util.List;
import java.util.Map;

public class YCMediaRequest {

    public static class YCSetUserInfo extends YCMediaRequest {
        public final int appId;
        public final long uid;
        public final byte[] token;

        public YCSetUserInfo(int appId, long uid, long sid, long subSid, int clientType, byte[] token, int tokenType) {
            this.appId = appId;
            this.uid = uid;
            this.token = token;
        }
    }

    public static class YCSetMonitorParams extends YCMediaRequest {
        public final String smartCardName;

        public YCSetMonitorParams(String smartCardName) {
            this.smartCardName = smartCardName;
        }
    }

    public static class YCAppBackgroud extends YCMediaRequest {
        public final boolean background;

        public YCAppBackgroud(boolean background) {
            this.background = background;
        }
    }

    public static class YCSetConfigs extends YCMediaRequest {
        public final int appId;
        public final Map<Integer, Integer> configs;

        public YCSetConfigs(int appId, Map<Integer, Integer> configs) {
            this(appId, configs, false);
        }

        public YCSetConfigs(int appId, Map<Integer, Integer> configs, boolean global) {
            this.appId = appId;
            this.configs = configs;
        }
    }

    public static class YCStartSignalStream extends YCMediaRequest {
        public final String streamName;
        public final long anchorUid;
        public final long streamId;

        public YCStartSignalStream(String streamName, long anchorUid, long streamId) {
            this.streamName = streamName;
            this.anchorUid = anchorUid;
            this.streamId = streamId;
        }
    }

    public static class YCStopSignalStream extends YCMediaRequest {
        public final long streamId;

        public YCStopSignalStream(long streamId) {
            this.streamId = streamId;
        }
    }

    public static class YCStartStream extends YCMediaRequest {
        public final int streamType;
        public final byte[] url;
        public final long streamId;
        public final Map<String, String> params;

        public YCStartStream(int streamType, long uid, long sid, long subSid, byte[] url, int lineId,
                             List<String> ipList, Map<String, String> params, long streamId) {
            this.streamType = streamType;
            this.url = url;
            this.params = params;
            this.streamId = streamId;
        }
    }

    public static class YCStopStream extends YCMediaRequest {
        public final long streamId;

        public YCStopStream(long streamId) {
            this.streamId = streamId;
        }
    }

    public static class YCPauseStream extends YCMediaRequest {
        public final long streamId;
        public final boolean pause;

        public YCPauseStream(long streamId, boolean pause, byte[] url) {
            this.streamId = streamId;
            this.pause = pause;
        }
    }

    public static class YCVodSeek extends YCMediaRequest {
        public final long streamId;
        public final long time;

        public YCVodSeek(long streamId, long time, byte[] url) {
            this.streamId = streamId;
            this.time = time;
        }
    }

    public static class YCVodSetTrickPlaySpeed extends YCMediaRequest {
        public final long streamId;
        public final int speed;

        public YCVodSetTrickPlaySpeed(long streamId, int speed, byte[] url) {
            this.streamId = streamId;
            this.speed = speed;
        }
    }

    public static class YCSetUidMute extends YCMediaRequest {
        public final long streamId;
        public final int mute;

        public YCSetUidMute(long streamId, int mute) {
            this.streamId = streamId;
            this.mute = mute;
        }
    }

    /** A query: the engine answers it in place, and getParam() returns the answer. */
    public static class YCVodGetParams extends YCMediaRequest {
        public enum ParamsType {
            E_VOD_GET_TOTAL_TIME, E_VOD_GET_PLAYED_TIME, E_VOD_GET_PLAYER_STATE
        }

        public final long streamId;
        public final ParamsType type;
        private long mParam;

        public YCVodGetParams(long streamId, ParamsType type, byte[] url) {
            this.streamId = streamId;
            this.type = type;
        }

        public long getParam() {
            return mParam;
        }

        public void setParam(long param) {
            mParam = param;
        }
    }
}
