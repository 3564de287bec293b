/*
 * Holds the server's answer for the anchor's room. It carries a code and a message, plus a
 * DataBean with the room's id, theme, screenshot, tag, language id and the user and anchor ban
 * flags. Every field is private and only read through a getter.
 */
package com.dallevex.niko.broadcast.bean.response;

import java.io.Serializable;

/** The anchor's room as the server keeps it (none yet: data null), with the anchor's bans. */
public class RoomInfoRsp {
    private int code;
    private String message;
    private DataBean data;

    /**
     * Only DataBean implements Serializable, so the room data can be stored or passed as a
     * Serializable without the code and message around it.
     */
    public static class DataBean implements Serializable {
        private long id;
        private long anchorId;
        private String roomTheme;
        private String roomScreenshot;
        private int tagId;
        private long lcid;
        private int userIsBan;
        private int anchorIsBan;

        public long getId() {
            return id;
        }

        public long getAnchorId() {
            return anchorId;
        }

        public String getRoomTheme() {
            return roomTheme;
        }

        public String getRoomScreenshot() {
            return roomScreenshot;
        }

        public int getTagId() {
            return tagId;
        }

        public long getLcid() {
            return lcid;
        }

        public int getUserIsBan() {
            return userIsBan;
        }

        public int getAnchorIsBan() {
            return anchorIsBan;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }
}
