package com.dallevex.niko.homepage.data.bean;

import java.util.List;

/** The server's answer with the teams of the star wall. */
public class TeamBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<StarTeamBean> teamList;

        public List<StarTeamBean> getTeamList() {
            return teamList;
        }
    }
}
