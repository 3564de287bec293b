package com.dallevex.niko.homepage.data.event;

/** Asks the home screen to show a scene guide tip: 1 over the home tab, 2 over the nearby tab. */
public class NikoSceneGuideTipsEvent {
    public final int mType;

    public NikoSceneGuideTipsEvent(int type) {
        mType = type;
    }
}
