package huya.com.libcommon.monitor;

import com.duowan.monitor.jce.EUnit;

/**
 * How long a follow request took: result "0" success, "1" timeout, "2" failure, with its status.
 */
public class NikoFollowCollector {

    public void reportDeltaTime(long delta, String result, int status) {
        MonitorUtil.report("api", "follow_anchor", delta, EUnit.EUnit_Milliseconds,
                "result", result, "status", String.valueOf(status));
    }
}
