package com.dallevex.niko.homepage.data.bean;

/** A team on the star wall. */
public class StarTeamBean {
    private long teamId;
    private String teamName;
    private String logo;
}
