package com.dallevex.niko.common.websocket;

public class PushNoticeHeartbeat {
}
