package com.dallevex.niko.im_base.events;

/**
 * The black-list state of a user changed: isBlacked tells whether uid is now blocked.
 */
public class BlackEvent {
    public final long uid;
    public final boolean isBlacked;

    public BlackEvent(long uid, boolean isBlacked) {
        this.uid = uid;
        this.isBlacked = isBlacked;
    }
}
