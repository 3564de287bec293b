package huya.com.libcommon.datastats;

import java.io.Serializable;

import huya.com.libcommon.utils.GsonUtil;

/**
 * A resource (a room, a moment...) shown or clicked: sinfo is what the server said about it (its
 * JSON extra), cinfo where on the page it sat.
 */
public class NikoResourceEvent implements Serializable {

    private SinfoBean sinfo;
    private CinfoBean cinfo;

    /** The server's extra JSON as a SinfoBean; null when empty or malformed. */
    public static SinfoBean convertFromJson(String json) {
        return GsonUtil.fromJson(json, SinfoBean.class);
    }

    public SinfoBean getSinfo() {
        return sinfo;
    }

    public void setSinfo(SinfoBean sinfo) {
        this.sinfo = sinfo;
    }

    public CinfoBean getCinfo() {
        return cinfo;
    }

    public void setCinfo(CinfoBean cinfo) {
        this.cinfo = cinfo;
    }

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }

    public static class SinfoBean implements Serializable {
        private String ayyuid;
        private String roomid;
        private String gameid;
        private int langId;

        public String getAyyuid() {
            return ayyuid;
        }

        public void setAyyuid(String ayyuid) {
            this.ayyuid = ayyuid;
        }

        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public String getGameid() {
            return gameid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        public int getLangId() {
            return langId;
        }

        public void setLangId(int langId) {
            this.langId = langId;
        }
    }

    public static class CinfoBean implements Serializable {
        private String cref;

        public String getCref() {
            return cref;
        }

        public void setCref(String cref) {
            this.cref = cref;
        }
    }
}
