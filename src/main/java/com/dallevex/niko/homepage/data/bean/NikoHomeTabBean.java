package com.dallevex.niko.homepage.data.bean;

/**
 * The state of a home-screen tab: whether its page is on screen, and whether tapping the tab
 * again should scroll the page back to the top.
 */
public class NikoHomeTabBean {
    public boolean mIsVisible;
    public boolean mIsNeedScrollToTop;
}
