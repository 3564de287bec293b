package com.dallevex.niko.livingroom.event;

/**
 * Asks the room to open the share-draw page.
 */
public class LivingShowDrawFragmentEvent {
}
