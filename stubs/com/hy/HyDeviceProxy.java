// Stand-in for the device-id SDK (com.hy.HyDeviceProxy): a device id made once and kept for the
// process, and a "safe" id derived from it.
package com.hy;

import java.util.UUID;

public class HyDeviceProxy {
    private static final HyDeviceProxy sInstance = new HyDeviceProxy();
    private final String mDeviceId = UUID.randomUUID().toString().replace("-", "");

    public static HyDeviceProxy instance() {
        return sInstance;
    }

    public String getDeviceid() {
        return mDeviceId;
    }

    public String getSafeDeviceid() {
        return Integer.toHexString(mDeviceId.hashCode()) + mDeviceId.substring(0, 8);
    }
}
