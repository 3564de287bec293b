package com.dallevex.niko.usersystem.bean;

import java.util.List;

/**
 * The rows of the "me" page.
 */
public class MineItemBean {
    public List<MineItemDataBean> data;
}
