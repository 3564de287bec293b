package com.dallevex.niko.common.event;

/** Posted when the link-mic seats of the anchor's room change. */
public class LinkMicSlotChangeEvent {
}
