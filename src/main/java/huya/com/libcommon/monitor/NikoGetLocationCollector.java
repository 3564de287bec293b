package huya.com.libcommon.monitor;

/**
 * How long finding the broadcaster's location took, where it was, and how it came out.
 */
public class NikoGetLocationCollector {

    public void reportGetLocation(long startTime, long roomId, double x, double y, String result, int code) {
        MonitorUtil.reportDuration("get_location", startTime, "room_id", String.valueOf(roomId),
                "x", String.valueOf(x), "y", String.valueOf(y), "result", result, "code", String.valueOf(code));
    }
}
