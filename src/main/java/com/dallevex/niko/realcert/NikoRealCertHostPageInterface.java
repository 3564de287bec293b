package com.dallevex.niko.realcert;

/**
 * What the certification host screen does for its pages: its toast line and its toolbar.
 */
public interface NikoRealCertHostPageInterface {

    /** Shows the text for time ms; a time of zero or less keeps it until cancelToast. */
    void showToast(String text, long time);

    void showToast(int resId, long time);

    void cancelToast();

    void setToolbarTitle(int resId);

    void setToolbarTitle(String title);

    void setToolbarVisible(int visibility);
}
