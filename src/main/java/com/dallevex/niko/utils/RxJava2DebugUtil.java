/*
 * Reads the boolean rxjava2debug_enable flag from the dynamic config service looked up through
 * ServiceCenter, logs it, and returns it. isEnabled is the public entry and delegates to the
 * private lookup.
 */
package com.dallevex.niko.utils;

import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;

import niko.dynamicconfig.api.IDynamicConfigModule;

public class RxJava2DebugUtil {

    private static boolean isConfigEnabled() {
        boolean isEnabled;
        IDynamicConfigModule dynamicConfigModule = ServiceCenter.getService(IDynamicConfigModule.class);
        // When the config module is not registered or has no config yet, false is returned, the
        // same answer as a missing key, because the lookup defaults to false.
        if (dynamicConfigModule == null || dynamicConfigModule.getConfig() == null) {
            return false;
        }
        isEnabled = dynamicConfigModule.getConfig()
                .getBooleanValue("rxjava2debug_enable", false);
        KLog.debug(TAG, "KEY_RXJAVA2DEBUG_ENABLE: " + isEnabled);
        return isEnabled;
    }

    private static final String TAG = "RxJava2DebugUtil";

    public static boolean isEnabled() {
        boolean configEnabled = isConfigEnabled();
        KLog.debug(TAG, "Config, isEnabled: " + configEnabled);
        return configEnabled;
    }
}
