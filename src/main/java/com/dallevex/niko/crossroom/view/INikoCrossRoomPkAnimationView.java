package com.dallevex.niko.crossroom.view;

/** The PK start animation: the red and the blue anchor. */
public interface INikoCrossRoomPkAnimationView {
    void setData(String redNickname, String redAvatarUrl, String blueNickname, String blueAvatarUrl);
}
