package com.dallevex.niko.dynamic.event;

/**
 * Posted on the event bus when the nearby tab is tapped again: the shown list scrolls to its top.
 */
public class NikoScrollToTopEvent {
}
