package com.dallevex.niko.common.player.bean;

/** The states a player goes through. */
public enum NikoPlayerState {
    IDLE, PREPARING, PREPARED, PLAYING, PAUSE, BUFFER_START, BUFFER_END, COMPLETED, ERROR, STOP, FIRST_RENDER_START
}
