package com.dallevex.niko.livingroom.event;

/**
 * The hot-words button was tapped.
 */
public class OnHotWordsButtonClickEvent {
}
