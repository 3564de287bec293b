package com.dallevex.niko.dynamic.view.custom_ui.bean;

/**
 * A section title of the moments home page: its text, the section (type: the row type it heads)
 * and whether it shows the "more" arrow.
 */
public class NikoItemTitleBean {
    private String mTitle;
    private boolean mShowArrow;
    private int mType;

    public NikoItemTitleBean(String title, boolean showArrow) {
        mTitle = title;
        mShowArrow = showArrow;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isShowArrow() {
        return mShowArrow;
    }

    public void setShowArrow(boolean showArrow) {
        mShowArrow = showArrow;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
