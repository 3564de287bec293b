package com.dallevex.niko.crossroom.bean;

/** Where the PK widgets go over the two-anchor video: its height and the top margin above it. */
public class NikoCrossRoomVideoInfoBean {
    public final int videoHeight;
    public final int topMargin;

    public NikoCrossRoomVideoInfoBean(int videoHeight, int topMargin) {
        this.videoHeight = videoHeight;
        this.topMargin = topMargin;
    }
}
