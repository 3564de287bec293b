/*
 * Public fields with no logic; data, and the content list inside it, stay null unless the parser
 * fills them.
 */
package com.dallevex.niko.usersystem.bean;

import java.util.List;

/**
 * One page of an anchor's fans.
 */
public class FanListResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public int totalFans;
        public List<Content> content;
    }

    public static class Content {
        public String fanName;
        public String fanImage;
        public long fanCount;
    }
}
