package com.dallevex.niko.livingroom.event;

/**
 * Posted when the balance changed after diamonds or coins were spent.
 */
public class GiftCostSuccessEvent {
}
