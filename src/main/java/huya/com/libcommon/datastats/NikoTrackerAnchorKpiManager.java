package huya.com.libcommon.datastats;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports what viewers do for an anchor's KPI, e.g. sharing the anchor's room.
 */
public class NikoTrackerAnchorKpiManager {

    private NikoTrackerAnchorKpiManager() {
    }

    public static void reportAnchorKpiOfShare(long roomId, String from) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomid", String.valueOf(roomId));
        params.put("from", from);
        NikoTrackerManager.getInstance().onEvent("anchor_kpi_share", params);
    }
}
