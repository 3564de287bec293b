package com.dallevex.niko.homepage.data.bean;

import java.util.List;

/** One team of the star wall with its anchors. */
public class StarWallDetailBean {
    private int code;
    private StarTeamBean team;
    private List<StarAnchorBean> anchors;
}
