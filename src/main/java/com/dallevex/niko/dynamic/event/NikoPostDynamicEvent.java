package com.dallevex.niko.dynamic.event;

/**
 * Posted on the event bus when a moment is being posted: the home screen shows the moments feed.
 */
public class NikoPostDynamicEvent {
}
