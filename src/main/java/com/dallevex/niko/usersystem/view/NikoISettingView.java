package com.dallevex.niko.usersystem.view;

import huya.com.libcommon.view.base.IBaseActivityView;

/**
 * The settings screen: the cache size and its clearing, and the anchor push switch.
 */
public interface NikoISettingView extends IBaseActivityView {

    void onGetCacheSizeSuccess(String cacheSize);

    void onGetCacheSizeFail();

    void onClearCacheSuccess();

    void onClearCacheFail();

    void obtainPushSwitchStatusSuccess(boolean result);

    void obtainPushSwitchStatusFail(int code);
}
