package com.dallevex.niko.livingroom.event;

/**
 * The lucky-gift pool opened.
 */
public class NikoLuckGiftPoolOpenEvent {
}
