/*
 * Holds the server's answer to opening a room: a code, a message, and data with the room's id,
 * anchor and theme. No field has a setter, so the values are only read.
 */
package com.dallevex.niko.broadcast.bean.response;

/** The opened room (code 200), or why it can't be opened (RespCodeEnum). */
public class LiveSettingRsp {
    private int code;
    private String message;
    private StartLiveInfo data;

    public static class StartLiveInfo {
        private long id;
        private long anchorId;
        private String roomTheme;

        public long getId() {
            return id;
        }

        public long getAnchorId() {
            return anchorId;
        }

        public String getRoomTheme() {
            return roomTheme;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public StartLiveInfo getData() {
        return data;
    }
}
