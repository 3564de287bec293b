package com.dallevex.niko.usersystem.event;

/**
 * Posted after the signed-in user followed or unfollowed someone.
 */
public class NikoFollowEvent {
    public final long mUdbId;
    public final boolean isFollow;

    public NikoFollowEvent(long udbId, boolean isFollow) {
        this.mUdbId = udbId;
        this.isFollow = isFollow;
    }
}
