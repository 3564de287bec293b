package com.dallevex.niko.livingroom.manager.giftGuide;

/**
 * One way (test variant) of guiding the user to send a gift.
 */
public abstract class BaseGiftGuide {
    abstract void showGuide();
}
