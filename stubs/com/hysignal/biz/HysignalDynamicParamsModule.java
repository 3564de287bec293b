// Stand-in for the signal SDK's per-call settings service (com.hysignal.biz.HysignalDynamicParamsModule):
// every call goes over the short-connection channel (1) with a 15 s timeout and no limits.
package com.hysignal.biz;

import com.hysignal.out.IHysignalDynamicParamsModule;

public class HysignalDynamicParamsModule implements IHysignalDynamicParamsModule {
    public static final int CHANNEL_SHORT = 1;

    @Override
    public int getChannelSelect(String key) {
        return CHANNEL_SHORT;
    }

    @Override
    public boolean getLimitFlow(String key) {
        return false;
    }

    @Override
    public boolean getLimitFrequency(String key) {
        return false;
    }

    @Override
    public boolean getNetworkStatusSensitive(String key) {
        return false;
    }

    @Override
    public int totalTimeout(String key) {
        return 15000;
    }
}
