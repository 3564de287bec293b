package com.dallevex.niko.im_base.events;

/**
 * Asks the live-room message dialog to close the page with this tag; "all_tag" (the default)
 * closes the whole dialog.
 */
public class CloseImDialogEvent {
    public static final String ALL_TAG = "all_tag";
    private final String mFragmentTag;

    public CloseImDialogEvent() {
        this(ALL_TAG);
    }

    public CloseImDialogEvent(String fragmentTag) {
        mFragmentTag = fragmentTag;
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }
}
