package com.dallevex.niko.usersystem.event;

/**
 * Asks the follow list to reload.
 */
public class RefreshFollowListEvent {
}
