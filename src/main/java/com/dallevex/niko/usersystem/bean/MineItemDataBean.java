package com.dallevex.niko.usersystem.bean;

/**
 * One row of the "me" page: its key (such as "mine_setting") and whether it is shown.
 */
public class MineItemDataBean {
    private String content;
    private boolean enable;

    public String getContent() {
        return content;
    }

    public boolean isEnable() {
        return enable;
    }
}
