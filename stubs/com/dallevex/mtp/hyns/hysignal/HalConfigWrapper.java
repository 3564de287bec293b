// Stand-in for the signal SDK's settings (com.dallevex.mtp.hyns.hysignal.HalConfigWrapper): device,
// app and user details and the dynamic settings the signal connection starts with.
package com.dallevex.mtp.hyns.hysignal;

import android.content.Context;

import com.dallevex.hysignal.listener.HySignalGuidListener;
import com.dallevex.mtp.hyns.api.NSUserInfoApi;

import java.util.Map;

public class HalConfigWrapper {
    public final Context context;
    public final String cacheDir;
    public final String appSrc;
    public final String guid;
    public final String ua;
    public final NSUserInfoApi.NSUserInfo userInfo;
    public final boolean chinaParams;
    public final HySignalGuidListener guidListener;
    public final boolean verifyTokenInChina;
    public final boolean verifyTokenAbroad;
    public final Map<String, String> dynamicConfig;
    public final Map<String, String> experimentConfig;

    private HalConfigWrapper(Builder b) {
        context = b.context;
        cacheDir = b.cacheDir;
        appSrc = b.appSrc;
        guid = b.guid;
        ua = b.ua;
        userInfo = b.userInfo;
        chinaParams = b.chinaParams;
        guidListener = b.guidListener;
        verifyTokenInChina = b.verifyTokenInChina;
        verifyTokenAbroad = b.verifyTokenAbroad;
        dynamicConfig = b.dynamicConfig;
        experimentConfig = b.experimentConfig;
    }

    public static class Builder {
        private final Context context;
        private String cacheDir;
        private String appSrc;
        private String guid;
        private String ua;
        private NSUserInfoApi.NSUserInfo userInfo;
        private boolean chinaParams;
        private HySignalGuidListener guidListener;
        private boolean verifyTokenInChina;
        private boolean verifyTokenAbroad;
        private Map<String, String> dynamicConfig;
        private Map<String, String> experimentConfig;

        public Builder(Context context) { this.context = context; }
        public Builder setCacheDir(String dir) { cacheDir = dir; return this; }
        public Builder setAppSrc(String src) { appSrc = src; return this; }
        public Builder setGuid(String g) { guid = g; return this; }
        public Builder setUa(String u) { ua = u; return this; }
        public Builder setUserInfo(NSUserInfoApi.NSUserInfo info) { userInfo = info; return this; }
        /** China or abroad parameters; the second flag is not used here. */
        public Builder setSimpleConfig(boolean inChina, boolean unused) { chinaParams = inChina; return this; }
        public Builder setGuidListener(HySignalGuidListener l) { guidListener = l; return this; }
        public Builder isNeedVerifyToken(boolean inChina, boolean abroad) { verifyTokenInChina = inChina; verifyTokenAbroad = abroad; return this; }
        public Builder setDynamicConfig(Map<String, String> m) { dynamicConfig = m; return this; }
        public Builder setExperimentConfig(Map<String, String> m) { experimentConfig = m; return this; }

        public HalConfigWrapper build() {
            return new HalConfigWrapper(this);
        }
    }
}
