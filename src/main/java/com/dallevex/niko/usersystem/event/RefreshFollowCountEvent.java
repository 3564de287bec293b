package com.dallevex.niko.usersystem.event;

/**
 * Asks the follow count to reload.
 */
public class RefreshFollowCountEvent {
}
