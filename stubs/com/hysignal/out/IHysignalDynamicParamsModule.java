// Stand-in for the signal SDK's per-call settings service (com.hysignal.out.IHysignalDynamicParamsModule).
package com.hysignal.out;

public interface IHysignalDynamicParamsModule {
    int getChannelSelect(String key);

    boolean getLimitFlow(String key);

    boolean getLimitFrequency(String key);

    boolean getNetworkStatusSensitive(String key);

    int totalTimeout(String key);
}
