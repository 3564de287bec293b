package com.dallevex.niko.homepage.data.bean;

import huya.com.libcommon.datastats.NikoResourceEvent;

/**
 * What every home-list item carries for the resource reports: the server's stat extra (sExtra
 * parsed), its position among the items of its column (from 1), its position in the view and the
 * column it belongs to.
 */
public class NikoStatBean {
    private NikoResourceEvent.SinfoBean mExtra;
    private int mStatPosition;
    private int mViewPosition;
    private String mColumnType;

    public NikoResourceEvent.SinfoBean getExtra() {
        return mExtra;
    }

    public void setExtra(NikoResourceEvent.SinfoBean extra) {
        mExtra = extra;
    }

    public int getStatPosition() {
        return mStatPosition;
    }

    public void setStatPosition(int statPosition) {
        mStatPosition = statPosition;
    }

    public int getViewPosition() {
        return mViewPosition;
    }

    public void setViewPosition(int viewPosition) {
        mViewPosition = viewPosition;
    }

    public String getColumnType() {
        return mColumnType;
    }

    public void setColumnType(String columnType) {
        mColumnType = columnType;
    }
}
