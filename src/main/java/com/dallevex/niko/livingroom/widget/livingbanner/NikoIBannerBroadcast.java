package com.dallevex.niko.livingroom.widget.livingbanner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner shown across the room for a while: its view, how long it stays, and its weight.
 */
public interface NikoIBannerBroadcast {
    /**
     * Milliseconds the banner stays after it entered.
     */
    long getDuration();

    View generatorView(ViewGroup parent, LayoutInflater inflater);

    void onEnterAnimEnd();

    int getWeight();
}
