package com.dallevex.niko.homepage.data.bean;

/** A banner of the game home page. */
public class ParsedBannerDataBean {
    private String imageUrl;
    private String url;
}
