package com.dallevex.niko.common.webview.event;

/** The outcome of a share that a web page asked for; sent back to the page as JSON. */
public class EventWebShareResult {
    public final String platform;
    public final String result;

    public EventWebShareResult(String platform, String result) {
        this.platform = platform;
        this.result = result;
    }
}
