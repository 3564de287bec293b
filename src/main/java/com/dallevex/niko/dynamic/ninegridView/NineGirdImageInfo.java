package com.dallevex.niko.dynamic.ninegridView;

/**
 * One image of a nine-grid: the url of its cell, of its full view, and its size in pixels.
 */
public class NineGirdImageInfo {
    public String thumbnailUrl;
    public String bigImageUrl;
    public int imageWidth;
    public int imageHeight;
}
