/*
 * Counts third-party sign-ins as one third_login event each. Each event is tagged with the
 * provider's enum name and result "0" for success, or "1" with the failure message.
 */
package huya.com.libcommon.monitor;

import com.duowan.monitor.jce.EUnit;

/**
 * The outcome of each third-party sign-in.
 */
public class NikoThirdLoginCollector {

    public enum LoginType {
        Facebook, Google, Twitter, Instagram
    }

    public void reportLoginSuccess(LoginType type) {
        MonitorUtil.report("api", "third_login", 1, EUnit.EUnit_Count, "type", type.name(), "result", "0", "message", "");
    }

    public void reportLoginFailed(LoginType type, String message) {
        MonitorUtil.report("api", "third_login", 1, EUnit.EUnit_Count, "type", type.name(), "result", "1", "message", message);
    }
}
