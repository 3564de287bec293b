package com.dallevex.sdk.api;

import java.util.List;
import java.util.Map;

/** Settings of a HYVODPlayer: its minimum cache, the server ips to try and extra stream params. */
public class HYVODPlayerConfig {
    public int minCacheTimeInMs = 1000;
    private List<String> mIpList;
    private Map<String, String> mMap;

    public List<String> getIpList() {
        return mIpList;
    }

    public Map<String, String> getMap() {
        return mMap;
    }

    public String toString() {
        return "HYVODPlayerConfig{minCacheTimeInMs=" + minCacheTimeInMs + ", ipList=" + mIpList + ", map=" + mMap + "}";
    }
}
