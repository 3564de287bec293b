package com.dallevex.niko.common.config.serviceapi.response;

/** One splash ad: its image (and where it was saved), where a tap leads, when it shows. */
public class SplashAdDataBean implements Comparable<SplashAdDataBean> {
    private String imgUrl;
    private String imgSavePath;
    private String jumpUrl;
    private long startTime;
    private long endTime;
    private int sort;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgSavePath() {
        return imgSavePath;
    }

    public void setImgSavePath(String imgSavePath) {
        this.imgSavePath = imgSavePath;
    }

    /** Ads show by their sort value, then by start time. */
    @Override
    public int compareTo(SplashAdDataBean other) {
        if (sort != other.sort) {
            return Integer.compare(sort, other.sort);
        }
        return Long.compare(startTime, other.startTime);
    }
}
