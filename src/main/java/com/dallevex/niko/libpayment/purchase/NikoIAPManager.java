/*
 * Singleton registry mapping each store type to its payment service, built once through a lazy
 * holder class. The constructor registers only the Huawei service, so init reaches just that
 * service and getIAPService(GOOGLE) throws RuntimeException.
 */
package com.dallevex.niko.libpayment.purchase;

import android.content.Context;

import com.dallevex.niko.libpayment.purchase.huawei.NikoHuaweiIAPService;

import java.util.HashMap;
import java.util.Map;

public final class NikoIAPManager {

    public enum IAPType {
        GOOGLE,
        HUAWEI
    }

    private final Map<IAPType, INikoIAPService> mServiceMap = new HashMap<>();

    public static NikoIAPManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * Loaded on the first getInstance call, so the JVM's class initialization creates the instance
     * exactly once.
     */
    private static class Holder {
        static final NikoIAPManager sInstance = new NikoIAPManager();
    }

    private NikoIAPManager() {
        mServiceMap.put(IAPType.HUAWEI, new NikoHuaweiIAPService());
    }

    public void init(Context context) {
        for (INikoIAPService service : mServiceMap.values()) {
            service.init(context);
        }
    }

    public INikoIAPService getIAPService(IAPType type) {
        if (!mServiceMap.containsKey(type)) {
            throw new RuntimeException("UnSupported Type! type:" + type.toString());
        }
        return mServiceMap.get(type);
    }
}
