package com.dallevex.niko.im_base.events;

/**
 * The message notify switch of a chat with uid changed to type.
 */
public class NotifyChangeEvent {
    public final long uid;
    public final int type;

    public NotifyChangeEvent(long uid, int type) {
        this.uid = uid;
        this.type = type;
    }
}
