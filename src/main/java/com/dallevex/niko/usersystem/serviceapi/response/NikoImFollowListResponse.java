/*
 * Holds one page of followed users as a code, a message and a Data with the list and a has-more
 * flag. The fields are private and can only be read through the getters.
 */
package com.dallevex.niko.usersystem.serviceapi.response;

import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;

import java.util.List;

/**
 * One page of the users that the signed-in user follows, for the message contacts.
 */
public class NikoImFollowListResponse {
    private int code;
    private String message;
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
        /**
         * Defaults to false when nothing fills it, which a caller takes to mean no further page.
         */
        private boolean hasMoreData;

        public List<NikoAnchorFollowInfoBean> getList() {
            return list;
        }

        public boolean isHasMoreData() {
            return hasMoreData;
        }
    }
}
