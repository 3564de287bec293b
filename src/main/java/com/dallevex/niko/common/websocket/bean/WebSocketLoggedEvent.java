package com.dallevex.niko.common.websocket.bean;

/** Posted when the push websocket has logged in, so subscribers can subscribe their topics. */
public class WebSocketLoggedEvent {
}
