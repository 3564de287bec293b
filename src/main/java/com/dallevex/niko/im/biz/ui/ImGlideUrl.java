package com.dallevex.niko.im.biz.ui;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * The Glide model of an image just sent: its remote url is the cache key, so fetching it once
 * (downloadOnly) makes the chat show the image from the cache; the local file it was uploaded from
 * is kept with it.
 */
public class ImGlideUrl extends GlideUrl {
    private final String mFilePath;

    public ImGlideUrl(String filePath, String url) {
        super(url);
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public String getCacheKey() {
        return toStringUrl();
    }
}
