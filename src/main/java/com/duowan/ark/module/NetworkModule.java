package com.duowan.ark.module;

import com.duowan.ark.ArkProperties;
import com.duowan.ark.ArkUtils;

/** Tracks whether the network is available and posts each change on the ArkUtils bus. */
public class NetworkModule {
    public static void init() {
        ArkProperties.networkAvailable = ArkUtils.networkAvailable();
    }

    static void onConnectivityChanged() {
        Boolean old = ArkProperties.networkAvailable;
        Boolean now = ArkUtils.networkAvailable();
        if (!now.equals(old)) {
            ArkProperties.networkAvailable = now;
            ArkUtils.send(new ArkProperties.NetworkAvailableSet<>(old, now));
        }
    }
}
