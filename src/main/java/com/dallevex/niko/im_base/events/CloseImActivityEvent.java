package com.dallevex.niko.im_base.events;

/**
 * Asks the message activity that holds the fragment with this tag to finish.
 */
public class CloseImActivityEvent {
    private final String mFragmentTag;

    public CloseImActivityEvent(String fragmentTag) {
        mFragmentTag = fragmentTag;
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }
}
