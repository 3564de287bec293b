package com.dallevex.niko.livingroom.event;

/**
 * Asks the room to show the send-gift guide.
 */
public class LivingGiftGuideEvent {
}
