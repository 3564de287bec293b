package com.dallevex.niko.homepage.data.bean;

/** How many followed anchors went live since the user last looked. */
public class RedPointBeanResponse {
    private int redPointCount;

    public int getRedPointCount() {
        return redPointCount;
    }
}
