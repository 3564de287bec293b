// Stand-in for the media selector library (Matisse) that the app keeps under com.dallevex.niko.github:
// why an item can't be selected.
package com.dallevex.niko.github.media_selector.com.zhihu.matisse.internal.entity;

public class IncapableCause {
    public static final int TOAST = 0;
    public static final int DIALOG = 1;

    private final int mForm;
    private final String mMessage;

    public IncapableCause(int form, String message) {
        mForm = form;
        mMessage = message;
    }

    public int getForm() {
        return mForm;
    }

    public String getMessage() {
        return mMessage;
    }
}
