/*
 * Holds the JSON answer of the link-status query: a code, a message and a Data that wraps the list
 * of followed anchors.
 */
package com.dallevex.niko.crossroom.bean;

import java.util.List;

/** The anchor's followed anchors with their link status. */
public class FriendsLineStatusResponse {
    private int code;
    private String message;
    /**
     * Filled only by deserialization, with no setters; data or its list stays null when the answer
     * leaves it out.
     */
    private Data data;

    public static class Data {
        private List<FriendsLineStatusBean> friendsLineStatusList;

        public List<FriendsLineStatusBean> getFriendsLineStatusList() {
            return friendsLineStatusList;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }
}
