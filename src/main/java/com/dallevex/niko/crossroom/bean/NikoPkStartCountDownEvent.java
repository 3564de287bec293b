package com.dallevex.niko.crossroom.bean;

/** Plays the PK's last-seconds countdown animation (an asset under anim/pkCountDown/). */
public class NikoPkStartCountDownEvent {
    public final String mAnimFileAssetName;

    public NikoPkStartCountDownEvent(String animFileAssetName) {
        mAnimFileAssetName = animFileAssetName;
    }
}
