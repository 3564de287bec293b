// Stand-in for the transport SDK's debug hook interface (com.dallevex.mtp.api).
package com.dallevex.mtp.api;

public interface DebugApi {
    void crashIfDebug(boolean condition, String format, Object... args);

    void crashIfDebug(String format, Object... args);

    void crashIfDebug(Throwable e, String format, Object... args);
}
