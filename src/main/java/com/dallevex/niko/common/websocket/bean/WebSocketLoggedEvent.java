package com.dallevex.niko.common.websocket.bean;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.udb.EventCodeConst;

/**
 * Posted when the push websocket has logged in, so subscribers can subscribe their topics; on the
 * bus it is the EventCenter of code EVENT_CODE_WEBSOCKET_LOGGED that screens waiting for the push
 * channel (a call from a push) hear.
 */
public class WebSocketLoggedEvent extends EventCenter<Void> {
    public WebSocketLoggedEvent() {
        super(EventCodeConst.EVENT_CODE_WEBSOCKET_LOGGED);
    }
}
