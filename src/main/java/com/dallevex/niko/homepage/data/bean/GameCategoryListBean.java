package com.dallevex.niko.homepage.data.bean;

import java.util.List;

/** The server's answer with all game categories. */
public class GameCategoryListBean {
    private int code;
    private List<GameCategoryBean> data;
}
