package com.dallevex.niko.common.webview.event;

/** Posted when the fans-club web page changed the user's fans state, so the gift dialog reloads it. */
public class NikoLivingRoomFansWebEvent {
}
