// Stand-in for the transport SDK's monitor hook interface (com.dallevex.mtp.api).
package com.dallevex.mtp.api;

import com.dallevex.data.MonitorReqData;

public interface MonitorApi {
    void execute(Runnable runnable);

    void executeDelayed(Runnable runnable, long delayMillis);

    void request(MonitorReqData reqData);
}
