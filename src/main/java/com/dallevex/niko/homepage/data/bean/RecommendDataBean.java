package com.dallevex.niko.homepage.data.bean;

import java.util.List;

/** A section of recommended rooms on the game home page. */
public class RecommendDataBean {
    private String title;
    private List<RoomBean> rooms;
}
