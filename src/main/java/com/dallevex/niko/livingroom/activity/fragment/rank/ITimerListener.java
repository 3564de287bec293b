package com.dallevex.niko.livingroom.activity.fragment.rank;

/**
 * Told each tick (seconds) of the rank dialog's clock.
 */
public interface ITimerListener {
    void onTimeChanged(long currTime);
}
