package huya.com.libcommon.monitor;

/**
 * How long starting a broadcast took, and how it came out.
 */
public class NikoStartLiveCollector {

    public void reportStartLiveInfo(long startTime, long roomId, String result, int code) {
        MonitorUtil.reportDuration("start_live", startTime, "room_id", String.valueOf(roomId),
                "result", result, "code", String.valueOf(code));
    }
}
