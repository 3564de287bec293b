/*
 * EventCenter subtype whose payload is a BaseTransDownPacketRsp; its constructors pass the event
 * code and optional packet straight to the base class.
 */
package com.dallevex.niko.common.event;

import com.dallevex.niko.common.bean.BaseTransDownPacketRsp;

import huya.com.libcommon.eventbus.entity.EventCenter;

public class TransDownEvent extends EventCenter<BaseTransDownPacketRsp> {

    public TransDownEvent() {}

    public TransDownEvent(int eventCode) {
        super(eventCode);
    }

    public TransDownEvent(int eventCode, BaseTransDownPacketRsp data) {
        super(eventCode, data);
    }
}
