/*
 * The server's list of pay channels, each reduced to an id and a name.
 */
package com.dallevex.niko.libpayment.server.bean;

import java.util.List;

/**
 * The pay channels (stores) offered to the user.
 */
public class ChannelListResponseBean {
    /**
     * Returned as deserialized, with no copy and no null check.
     */
    private List<ChannelBean> channel;

    public List<ChannelBean> getChannel() {
        return channel;
    }

    /**
     * One channel: its numeric id and display name.
     */
    public static class ChannelBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
