/*
 * Describes a user as a Jce struct with a UserId struct, a room id, a name, an image URL and a
 * level under tags 0 to 4. writeTo omits a null user or null strings, and readFrom decodes each
 * tag as optional. equals and hashCode are built from the same five fields, so they stay
 * consistent with each other.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct PvpUser: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PvpUser extends JceStruct implements Cloneable {

    public UserId sUser = null;
    public long lRoomId = 0;
    public String sName = "";
    public String sImageUrl = "";
    public int iLevel = 0;

    public PvpUser() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sUser != null) {
            _os.write(sUser, 0);
        }
        _os.write(lRoomId, 1);
        if (sName != null) {
            _os.write(sName, 2);
        }
        if (sImageUrl != null) {
            _os.write(sImageUrl, 3);
        }
        _os.write(iLevel, 4);
    }

    /**
     * Shared prototype, built on the first readFrom, that tells the stream to decode tag 0 as a
     * UserId.
     */
    static UserId cache_sUser;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_sUser == null) {
            cache_sUser = new UserId();
        }
        sUser = (UserId) _is.read(cache_sUser, 0, false);
        // The room id and level pass their current values as fallbacks for absent tags.
        lRoomId = _is.read(lRoomId, 1, false);
        sName = _is.readString(2, false);
        sImageUrl = _is.readString(3, false);
        iLevel = _is.read(iLevel, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sUser, "sUser");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(sName, "sName");
        _ds.display(sImageUrl, "sImageUrl");
        _ds.display(iLevel, "iLevel");
    }

    /**
     * Fields are compared through JceUtil in tag order, and the nested UserId takes part, so its
     * own equality decides tag 0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PvpUser t = (PvpUser) o;
        return JceUtil.equals(sUser, t.sUser)
                && JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(sName, t.sName)
                && JceUtil.equals(sImageUrl, t.sImageUrl)
                && JceUtil.equals(iLevel, t.iLevel);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sUser), JceUtil.hashCode(lRoomId), JceUtil.hashCode(sName), JceUtil.hashCode(sImageUrl), JceUtil.hashCode(iLevel)});
    }
}
