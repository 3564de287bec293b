// Stand-in for the transport SDK's hook registry (com.dallevex.mtp.api.MTPApi): the app hands in
// its debug, context and monitor hooks, and the SDK logs through LOGGER.
package com.dallevex.mtp.api;

import com.dallevex.mtp.logwrapper.KLog;

public class MTPApi {
    public static final Logger LOGGER = new Logger();
    public static DebugApi DEBUGGER;
    public static ContextApi CONTEXT;
    public static MonitorApi MONITOR;

    public static class Logger {
        public void debug(String tag, String fmt, Object... args) { KLog.debug(tag, fmt, args); }
        public void info(String tag, String fmt, Object... args) { KLog.info(tag, fmt, args); }
        public void error(String tag, String fmt, Object... args) { KLog.error(tag, fmt, args); }
    }

    public static void setDebugger(DebugApi debugger) { DEBUGGER = debugger; }
    public static void setContextApi(ContextApi context) { CONTEXT = context; }
    public static void setMonitorApi(MonitorApi monitor) { MONITOR = monitor; }
}
