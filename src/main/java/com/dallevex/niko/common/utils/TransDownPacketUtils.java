package com.dallevex.niko.common.utils;

import com.dallevex.niko.common.bean.BaseTransDownPacketRsp;

import huya.com.libcommon.eventbus.entity.EventCenter;

/** Reads the trans-down packet that an event of the push channel carries. */
public class TransDownPacketUtils {

    /** The packet of the event, or null when the event carries none. */
    public static BaseTransDownPacketRsp getDownPacket(EventCenter eventCenter) {
        if (eventCenter == null || !(eventCenter.getData() instanceof BaseTransDownPacketRsp)) {
            return null;
        }
        return (BaseTransDownPacketRsp) eventCenter.getData();
    }
}
