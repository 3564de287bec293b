package com.dallevex.niko.livingroom.bean;

/**
 * Where an uploaded report capture can be read.
 */
public class UploadResultBean {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
