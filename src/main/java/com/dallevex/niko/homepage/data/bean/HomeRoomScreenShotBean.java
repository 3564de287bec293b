package com.dallevex.niko.homepage.data.bean;

/** A screenshot of a live room; key tells which one (2: the room's current cover). */
public class HomeRoomScreenShotBean {
    private int key;
    private String url;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
