package com.dallevex.niko.broadcast.beautysdk;

/** One beauty setting: an IBeautyHelper.BeautyIndex and its level from the settings (0-100). */
public class BeautyParam {
    public final int index;
    public final int progress;

    public BeautyParam(int index, int progress) {
        this.index = index;
        this.progress = progress;
    }

    /** The renderer's value, 0-1: a progress of 60 is 0.6. */
    public float getValue() {
        return Math.max(0, Math.min(100, progress)) / 100f;
    }
}
