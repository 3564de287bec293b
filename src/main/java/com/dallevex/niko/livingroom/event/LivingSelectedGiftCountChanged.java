package com.dallevex.niko.livingroom.event;

/**
 * The number of gifts chosen in the gift dialog changed.
 */
public class LivingSelectedGiftCountChanged {
    public int count;

    public LivingSelectedGiftCountChanged(int count) {
        this.count = count;
    }
}
