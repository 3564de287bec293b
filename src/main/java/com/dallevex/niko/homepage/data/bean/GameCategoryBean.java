package com.dallevex.niko.homepage.data.bean;

/** A game category of the game list. */
public class GameCategoryBean {
    private long id;
    private String gameName;
    private String logo;
}
