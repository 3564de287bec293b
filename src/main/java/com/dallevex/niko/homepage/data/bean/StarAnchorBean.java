package com.dallevex.niko.homepage.data.bean;

/** An anchor on the star wall. */
public class StarAnchorBean {
    private long anchorId;
    private String anchorName;
    private String avatarUrl;
}
