package com.dallevex.niko.livingroom.event;

/**
 * A hot word was picked to be sent as a chat message.
 */
public class OnHotWordsSendEvent {
    public String content;
    public boolean isLandScape;

    public OnHotWordsSendEvent(String content, boolean isLandScape) {
        this.content = content;
        this.isLandScape = isLandScape;
    }
}
