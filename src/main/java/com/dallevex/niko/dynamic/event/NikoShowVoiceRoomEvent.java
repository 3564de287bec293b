package com.dallevex.niko.dynamic.event;

/**
 * Posted on the event bus to bring the home screen to its voice-room page.
 */
public class NikoShowVoiceRoomEvent {
}
