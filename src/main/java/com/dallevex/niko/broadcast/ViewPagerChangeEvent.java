package com.dallevex.niko.broadcast;

/** The anchor's content pager moved to another page (its index). */
public class ViewPagerChangeEvent {
    private final int mPosition;

    public ViewPagerChangeEvent(int position) {
        mPosition = position;
    }

    public int getData() {
        return mPosition;
    }
}
