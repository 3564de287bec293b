package com.dallevex.niko.crossroom.bean;

/** Whether any followed anchor is live and can be linked now (data.canFriendLine == 1). */
public class HasFriendOnLineResponse {
    private int code;
    private String message;
    private Data data;

    public static class Data {
        private int canFriendLine;

        public int getCanFriendLine() {
            return canFriendLine;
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
