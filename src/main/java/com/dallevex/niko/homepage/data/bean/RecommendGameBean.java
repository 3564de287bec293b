package com.dallevex.niko.homepage.data.bean;

/** A game category the home page recommends. */
public class RecommendGameBean {
    private String gameName;
    private String logo;

    public String getGameName() {
        return gameName;
    }

    public String getLogo() {
        return logo;
    }
}
