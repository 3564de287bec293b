package com.dallevex.niko.usersystem.event;

/**
 * Posted when a new payment channel became available.
 */
public class NewPayChannelEvent {
}
