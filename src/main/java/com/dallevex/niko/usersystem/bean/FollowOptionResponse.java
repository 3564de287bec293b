package com.dallevex.niko.usersystem.bean;

/**
 * Answer of the follow server: code 200 on success, with whether the fan follows the anchor.
 */
public class FollowOptionResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public boolean isFollow;
        /** The follow relation as a number: 1 or 3 when followed, 0 when not. */
        public int follow;
    }

    @Override
    public String toString() {
        return "FollowOptionResponse{code=" + code + ", message='" + message + "', isFollow="
                + (data != null && data.isFollow) + '}';
    }
}
