/*
 * The content languages are reached through getData().getLcIds(); only data has a getter, and the
 * fields stay null until filled.
 */
package com.dallevex.niko.usersystem.bean;

import java.util.List;

/**
 * The languages the server has content in.
 */
public class ResourceLanguageBean {
    private int code;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ResourceLanguageDataBean> lcIds;

        public List<ResourceLanguageDataBean> getLcIds() {
            return lcIds;
        }
    }
}
