package com.dallevex.niko.dynamic.event;

/**
 * Posted on the event bus when a list scrolled far enough that the nearby tab turns into a
 * "to top" button (mNeedScrollToTop), or back.
 */
public class NikoScrollEvent {
    public boolean mNeedScrollToTop;

    public NikoScrollEvent(boolean needScrollToTop) {
        mNeedScrollToTop = needScrollToTop;
    }
}
