package huya.com.libcommon.monitor;

/**
 * How long a login of each kind took, and how it came out.
 */
public class NikoLoginDurationCollector {

    public void reportLoginDurationInfo(long startTime, String type, String result, int code) {
        MonitorUtil.reportDuration("login_duration", startTime, "type", type, "result", result, "code", String.valueOf(code));
    }
}
