// Stand-in for the transport SDK's DNS API (com.dallevex.mtp.hyns.api.NSDnsApi).
package com.dallevex.mtp.hyns.api;

public interface NSDnsApi {
    /** The addresses of the host, or an empty array when it can't be resolved. */
    String[] getHostByName(String host, int timeoutMs, boolean useCache);
}
