package com.dallevex.niko.livingroom.event;

/**
 * A step in the room's message sequence; type 3 is a message refused by the audit, with the time
 * (seconds) the server gives until the user may speak again.
 */
public class LivingSequence {
    public int type;
    public long time;

    public LivingSequence(int type, long time) {
        this.type = type;
        this.time = time;
    }
}
