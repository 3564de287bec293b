package com.dallevex.niko.usersystem.event;

/**
 * A tap on the empty follow list's button: type 0 goes to explore, any other starts a broadcast.
 */
public class FollowListPageClickEvent {
    public final int mType;

    public FollowListPageClickEvent(int type) {
        this.mType = type;
    }
}
