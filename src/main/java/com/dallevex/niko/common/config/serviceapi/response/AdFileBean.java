package com.dallevex.niko.common.config.serviceapi.response;

/** A saved ad file; the oldest sort first, to be deleted first. */
public class AdFileBean implements Comparable<AdFileBean> {
    private String savePath;
    private long lastModifiedTime;

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Override
    public int compareTo(AdFileBean other) {
        return Long.compare(lastModifiedTime, other.lastModifiedTime);
    }
}
