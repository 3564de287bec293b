package com.dallevex.niko.homepage.data.bean;

import java.util.List;

/** All game categories (the data of the server's answer). */
public class GameCategoryListBean {
    private List<GameCategoryBean> categories;
}
