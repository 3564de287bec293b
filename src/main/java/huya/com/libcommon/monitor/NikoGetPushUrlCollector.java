/*
 * Reports how long the push-address request took. It also has a method that sends the same
 * get_living_room_info metric as NikoGetLivingRoomInfoCollector.
 */
package huya.com.libcommon.monitor;

/**
 * How long getting the broadcast's push address took, and how it came out.
 */
public class NikoGetPushUrlCollector {

    /**
     * Without a bitrate, the report is sent with bitrate 0.
     */
    public void reportGetPushUrlInfo(long startTime, long roomId, String result, int code) {
        reportGetPushUrlInfo(startTime, roomId, 0, result, code);
    }

    public void reportGetPushUrlInfo(long startTime, long roomId, int bitrate, String result, int code) {
        MonitorUtil.reportDuration("get_push_url", startTime, "room_id", String.valueOf(roomId),
                "bitrate", String.valueOf(bitrate), "result", result, "code", String.valueOf(code));
    }

    /**
     * Takes the result code as text, so the caller chooses how a code is written.
     */
    public void reportGetLivingRoomInfo(long startTime, long roomId, String result, String code) {
        MonitorUtil.reportDuration("get_living_room_info", startTime, "room_id", String.valueOf(roomId),
                "result", result, "code", code);
    }
}
