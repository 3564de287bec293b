package com.dallevex.niko.common.webview.event;

/** A web page asked to close the web dialog it is shown in. */
public class CloseDialogEvent {
}
