package com.dallevex.niko.usersystem.event;

/**
 * Posted from the room after a follow change, so follow lists reload.
 */
public class NikoRefreshFollowListEvent {
}
