// Stand-in for the media engine (com.dallevex.sdk.live): the stream management structs: a room's
// streams (by stream name), each with its lines (by line id) and their bitrates.
package com.dallevex.sdk.live.streamManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMObject {
    public static class BitRateInfo {
        public int H264BitRate;
        public int H265BitRate = -1;
    }

    public static class LineInfo {
        public String url;
        public List<BitRateInfo> bitRateInfoList = new ArrayList<>();

        public List<BitRateInfo> getBitRateList() {
            return bitRateInfoList;
        }
    }

    public static class SingleStreamInfo {
        public long uid;
        /** 1 = the anchor's own (origin) stream, 2 = the mixed stream. */
        public int uProperty;
        public long streamID;
        public Map<Integer, LineInfo> singleInfo = new HashMap<>();

        public long getStreamID() {
            return streamID;
        }
    }

    public static class StreamInfoList {
        public String roomID = "";
        public String roomGroupID = "";
        public Map<String, SingleStreamInfo> streamInfoList = new HashMap<>();

        public String display() {
            StringBuilder sb = new StringBuilder("room:" + roomID + " group:" + roomGroupID);
            for (Map.Entry<String, SingleStreamInfo> e : streamInfoList.entrySet()) {
                sb.append(" {").append(e.getKey()).append(" uid:").append(e.getValue().uid)
                        .append(" property:").append(e.getValue().uProperty)
                        .append(" lines:").append(e.getValue().singleInfo.keySet()).append('}');
            }
            return sb.toString();
        }
    }

    public static class PlayBackInfo {
        public String url;
        public int lineId;

        public String toString() {
            return "PlayBackInfo{url=" + url + ", lineId=" + lineId + "}";
        }
    }

    public static class PushConfInfoRsp {
        public String streamName;
        public long sequence;
        public String additionalParam = "";
        /** 20 = the RTC engine path; any other value = the media engine's own publisher. */
        public int streamType;
    }

    public static class MediaStopStream {
        public String sStreamName;
    }
}
