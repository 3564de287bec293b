/*
 * Reports websocket connect and reconnect attempts as two metrics. Both share one set of
 * dimensions: server address, room, user, outcome and error text.
 */
package huya.com.libcommon.monitor;

import com.duowan.monitor.jce.EUnit;

/**
 * How long the push websocket took to connect, or to connect again, and how it came out.
 */
public class NiMoWebSocketStatusCollector {

    public void reportConnect(long duration, String ip, int port, String roomId, String uid, String result, String errorMsg) {
        report("websocket_connect", duration, ip, port, roomId, uid, result, errorMsg);
    }

    public void reportReconnect(long duration, String ip, int port, String roomId, String uid, String result, String errorMsg) {
        report("websocket_reconnect", duration, ip, port, roomId, uid, result, errorMsg);
    }

    /**
     * The port is turned into text because every dimension value is a string; a null string, such
     * as a missing error message, becomes empty in MonitorUtil.report.
     */
    private void report(String name, long duration, String ip, int port, String roomId, String uid, String result, String errorMsg) {
        MonitorUtil.report("api", name, duration, EUnit.EUnit_Milliseconds, "ip", ip, "port", String.valueOf(port),
                "room_id", roomId, "uid", uid, "result", result, "error", errorMsg);
    }
}
