package com.dallevex.niko.common.player.bean;

/** Where the video lies in its container. */
public enum NikoPlayerMode {
    ALIGN_CENTER, ALIGN_TOP, ALIGN_BOTTOM, FULL_SCREEN
}
