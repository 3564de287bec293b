package com.dallevex.niko.livingroom.event;

/**
 * Posted after the server accepted a gift consume request.
 */
public class GiftConsumeSuccessEvent {
}
