/*
 * Holds the reply to a followed-anchor list: a code, a message, and a Data with the anchors, the
 * number of live anchors and whether another page exists. The fields are private and have no
 * setters, so callers read them only through the getters.
 */
package com.dallevex.niko.usersystem.serviceapi.response;

import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;

import java.util.List;

/**
 * One page of the anchors a user follows, live ones first, with how many are live.
 */
public class NikoFollowListResponse {
    private int code;
    private String message;
    /**
     * Nothing here assigns it, so it may be null; check it before reading the list or the counts.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<NikoAnchorFollowInfoBean> list;
        private int onLiveCount;
        private boolean hasMoreData;

        public List<NikoAnchorFollowInfoBean> getList() {
            return list;
        }

        public int getOnLiveCount() {
            return onLiveCount;
        }

        public boolean isHasMoreData() {
            return hasMoreData;
        }
    }
}
