package com.dallevex.niko.crossroom.bean;

/**
 * The JSON of a cross-room PK notice (NoticeCrossPkEvent.sJson, also GetCrossRoomInfoRsp.sJson):
 * the red and blue anchors, the one who left (run away), the PK's duration and its punishment.
 */
public class NoticeCrossPkEventBean {
    public int durtime;
    public String comment;
    private User red;
    private User blue;
    private User leaver;

    public static class User {
        private long lUid;
        private long lRoomId;
        private String sName;
        private String sImageUrl;
        private long lStreamKey;

        public long getlUid() {
            return lUid;
        }

        public long getlRoomId() {
            return lRoomId;
        }

        public String getsName() {
            return sName;
        }

        public String getsImageUrl() {
            return sImageUrl;
        }

        public long getlStreamKey() {
            return lStreamKey;
        }
    }

    public User getRed() {
        return red;
    }

    public User getBlue() {
        return blue;
    }

    public User getLeaver() {
        return leaver;
    }
}
