// Stand-in for the transport SDK's push-control API (com.dallevex.mtp.hyns.api.NSPushControlApi).
package com.dallevex.mtp.hyns.api;

import java.util.Map;

public interface NSPushControlApi {
    void updateExperimentConfig(Map<String, String> experiments);
}
