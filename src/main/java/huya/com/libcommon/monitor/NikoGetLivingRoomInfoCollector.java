package huya.com.libcommon.monitor;

/**
 * How long it took, from the tap, to get a live room's information, and how it came out.
 */
public class NikoGetLivingRoomInfoCollector {

    public void reportGetLivingRoomInfo(long startTime, long roomId, String result, String code) {
        MonitorUtil.reportDuration("get_living_room_info", startTime, "room_id", String.valueOf(roomId),
                "result", result, "code", code);
    }

    public void reportGetLivingRoomInfo(long startTime, long roomId, String result, int code) {
        reportGetLivingRoomInfo(startTime, roomId, result, String.valueOf(code));
    }
}
