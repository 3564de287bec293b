package com.dallevex.niko.dynamic.bean;

/**
 * Posted on the event bus when the camera screen saved a new photo or video, so that a media
 * selector reloads its list.
 */
public class NikoNotifyUpdateMediaSelectorEvent {
}
