/*
 * Registers the app with the Xiaomi push SDK and reads back its registration id, but only when
 * RomUtil.checkIsMiUiRom() returns true; otherwise init does nothing and the id getter returns an
 * empty string.
 */
package com.dallevex.niko.common.push.xiaomipush;

import com.xiaomi.mipush.sdk.MiPushClient;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.utils.Constant;
import huya.com.libcommon.utils.RomUtil;

public class MiPushClientWrapper {

    /**
     * 初始化对象
     */
    public static void init(){
        if (!RomUtil.checkIsMiUiRom()){
            return;
        }
        MiPushClient.registerPush(CommonApplication.getContext(), Constant.MI_PUSH_APP_ID, Constant.MI_PUSH_APP_KEY);
    }

    /**
     * 获取推送消息的regid
     */
    public static String getPushDeviceRegisterId(){
        if (!RomUtil.checkIsMiUiRom()){
            return "";
        }
        return MiPushClient.getRegId(CommonApplication.getContext());
    }

}
