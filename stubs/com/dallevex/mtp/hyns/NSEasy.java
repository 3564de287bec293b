// Stand-in for the signal SDK's setup helper (com.dallevex.mtp.hyns.NSEasy): makes the transporter
// the one NS uses and registers the SDK's own APIs (user info, push control, DNS, token verify).
package com.dallevex.mtp.hyns;

import com.dallevex.mtp.hyns.api.NSDnsApi;
import com.dallevex.mtp.hyns.api.NSPushControlApi;
import com.dallevex.mtp.hyns.api.NSUserInfoApi;
import com.dallevex.mtp.hyns.api.NSVerifyApi;
import com.dallevex.mtp.hyns.hysignal.HalConfigWrapper;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class NSEasy {
    private static volatile HalConfigWrapper sConfig;
    private static volatile String sAppSrc;
    private static final Map<String, String> sExperiments = new HashMap<>();

    public static void initNSSignal(HalConfigWrapper config, boolean longConnection, boolean inChina, NSTransporter transporter) {
        sConfig = config;
        sAppSrc = config.appSrc;
        NS.setTransporter(transporter);
        NS.register(NSUserInfoApi.class, new NSUserInfoApi() {
            @Override
            public void updateAppSrc(String appSrc) {
                sAppSrc = appSrc;
            }

            @Override
            public NSUserInfo getUserInfo() {
                return sConfig.userInfo;
            }
        });
        NS.register(NSPushControlApi.class, experiments -> {
            synchronized (sExperiments) {
                sExperiments.clear();
                if (experiments != null) {
                    sExperiments.putAll(experiments);
                }
            }
        });
        // No DNS service here: only literal addresses and localhost resolve.
        NS.register(NSDnsApi.class, (host, timeoutMs, useCache) -> {
            String h = host == null ? "" : host.replaceFirst(":\\d+$", "");
            if (h.equals("localhost") || h.matches("[0-9.]+") || h.contains(":")) {
                try {
                    InetAddress[] all = InetAddress.getAllByName(h);
                    String[] ips = new String[all.length];
                    for (int i = 0; i < all.length; i++) {
                        ips[i] = all[i].getHostAddress();
                    }
                    return ips;
                } catch (Exception ignored) {
                }
            }
            return new String[0];
        });
        NS.register(NSVerifyApi.class, new NSVerifyApi() {
            @Override
            public void verifyTokenIfNeed(VerifyCallback callback) {
                if (callback != null) {
                    callback.onResult(sConfig.userInfo != null && sConfig.userInfo.login);
                }
            }

            @Override
            public void unVerifyTokenIfNeed(VerifyCallback callback) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        if (config.guidListener != null && config.guid != null) {
            config.guidListener.onGuid(config.guid);
        }
    }
}
