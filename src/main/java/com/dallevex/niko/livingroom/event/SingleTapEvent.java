package com.dallevex.niko.livingroom.event;

/**
 * A single tap on the room; delay (ms) before it acts, isFromUser whether the user tapped the
 * room itself.
 */
public class SingleTapEvent {
    public long delay;
    public boolean isFromUser;

    public SingleTapEvent(long delay, boolean isFromUser) {
        this.delay = delay;
        this.isFromUser = isFromUser;
    }
}
