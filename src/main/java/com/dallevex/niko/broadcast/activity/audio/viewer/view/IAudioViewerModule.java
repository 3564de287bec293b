/*
 * Shared string keys and two integer type codes, 1 and 2.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer.view;

public interface IAudioViewerModule {
    String KEY_SEAT_INDEX = "KEY_SEAT_INDEX";
    String KEY_TYPE = "KEY_TYPE";
    int TYPE_VIEWER = 1;
    int TYPE_WAITING = 2;
}
