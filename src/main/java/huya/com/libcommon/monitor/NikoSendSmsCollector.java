package huya.com.libcommon.monitor;

/**
 * How long sending a verification SMS took, and how it came out.
 */
public class NikoSendSmsCollector {

    public void reportSendSmsDurationInfo(long startTime, String type, String result, int code) {
        MonitorUtil.reportDuration("send_sms", startTime, "type", type, "result", result, "code", String.valueOf(code));
    }
}
