package com.dallevex.niko.livingroom.event;

/**
 * Result of a room manage action (1: set manager, 2: cancel manager) on a user.
 */
public class LivingRoomManageResultEvent {
    public int manage;
    public long userId;
    public boolean success;

    public LivingRoomManageResultEvent(int manage, long userId, boolean success) {
        this.manage = manage;
        this.userId = userId;
        this.success = success;
    }

    @Override
    public String toString() {
        return "LivingRoomManageResultEvent{manage=" + manage + ", userId=" + userId + ", success=" + success + "}";
    }
}
