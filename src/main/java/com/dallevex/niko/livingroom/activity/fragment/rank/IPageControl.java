package com.dallevex.niko.livingroom.activity.fragment.rank;

/**
 * The rank dialog's pages, as its child pages drive them.
 */
public interface IPageControl {
    void prePage();

    void nextPage();

    void switchTo(int page);

    void onAwardDetailClick(int subTabType);

    /**
     * Adds a listener to the dialog's one-second clock and returns the clock's current tick.
     */
    long registerTimer(ITimerListener timerListener);

    /**
     * Told each tick (seconds) of the rank dialog's clock.
     */
    interface ITimerListener {
        void onTimeChanged(long currTime);
    }
}
