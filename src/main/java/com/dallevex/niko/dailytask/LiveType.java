package com.dallevex.niko.dailytask;

/** Whether the daily tasks belong to a video or an audio (voice) room. */
public enum LiveType {
    Video, Audio
}
