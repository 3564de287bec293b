package com.dallevex.niko.livingroom.bean;

import com.dallevex.niko.common.widget.video.INikoPlayer;

/**
 * State of the room's stream address and the play parameters that go with it.
 */
public class StreamInfoBean {
    public enum StreamState {
        NONE, GET_STREAM_SUCCESS, GET_STREAM_FAILED, GET_STREAM_END
    }

    public StreamState streamState = StreamState.NONE;
    public INikoPlayer.PlayParams playParams;

    @Override
    public String toString() {
        return "StreamInfoBean{streamState=" + streamState + ", playParams=" + playParams + "}";
    }
}
