/*
 * Describes one user entry as nine Jce fields, from tag 0 to tag 8, with a nested list of
 * UserActivityPrivilege structs at tag 7. writeTo emits every primitive but skips the two strings
 * and the list when they are null, and readFrom walks the same tags in ascending order. Decoding
 * the list relies on a static one-element list that every instance shares and that is built on the
 * first read. equals and hashCode cover all nine fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce struct RoomListUserInfo: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class RoomListUserInfo extends JceStruct implements Cloneable {

    public int iRank = 0;
    public long lUserId = 0;
    public int iLevel = 0;
    public int iSex = 0;
    public int iAge = 0;
    public String sAvatarUrl = "";
    public String sNickName = "";
    /**
     * Starts null, unlike the two strings, so a fresh instance writes no tag 7 until a list is
     * assigned.
     */
    public ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList = null;
    public int iVipLev = 0;

    public RoomListUserInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRank, 0);
        _os.write(lUserId, 1);
        _os.write(iLevel, 2);
        _os.write(iSex, 3);
        _os.write(iAge, 4);
        // Null strings are skipped rather than written, so tags 5 and 6 may be absent from the
        // output.
        if (sAvatarUrl != null) {
            _os.write(sAvatarUrl, 5);
        }
        if (sNickName != null) {
            _os.write(sNickName, 6);
        }
        if (vUserActivityPrivilegeList != null) {
            _os.write(vUserActivityPrivilegeList, 7);
        }
        // iVipLev keeps tag 8 even when the list at tag 7 was skipped, because tags are not
        // renumbered around absent fields.
        _os.write(iVipLev, 8);
    }

    /**
     * Decoding template for tag 7. It is static and therefore shared across all RoomListUserInfo
     * instances.
     */
    static ArrayList<UserActivityPrivilege> cache_vUserActivityPrivilegeList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        iRank = _is.read(iRank, 0, false);
        lUserId = _is.read(lUserId, 1, false);
        iLevel = _is.read(iLevel, 2, false);
        iSex = _is.read(iSex, 3, false);
        iAge = _is.read(iAge, 4, false);
        sAvatarUrl = _is.readString(5, false);
        sNickName = _is.readString(6, false);
        // The template holds one element so the stream can tell which struct type to decode each
        // list entry as. It is built once, on the first readFrom.
        if (cache_vUserActivityPrivilegeList == null) {
            cache_vUserActivityPrivilegeList = new ArrayList<UserActivityPrivilege>();
            cache_vUserActivityPrivilegeList.add(new UserActivityPrivilege());
        }
        vUserActivityPrivilegeList = (ArrayList<UserActivityPrivilege>) _is.read(cache_vUserActivityPrivilegeList, 7, false);
        iVipLev = _is.read(iVipLev, 8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRank, "iRank");
        _ds.display(lUserId, "lUserId");
        _ds.display(iLevel, "iLevel");
        _ds.display(iSex, "iSex");
        _ds.display(iAge, "iAge");
        _ds.display(sAvatarUrl, "sAvatarUrl");
        _ds.display(sNickName, "sNickName");
        _ds.display(vUserActivityPrivilegeList, "vUserActivityPrivilegeList");
        _ds.display(iVipLev, "iVipLev");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RoomListUserInfo t = (RoomListUserInfo) o;
        return JceUtil.equals(iRank, t.iRank)
                && JceUtil.equals(lUserId, t.lUserId)
                && JceUtil.equals(iLevel, t.iLevel)
                && JceUtil.equals(iSex, t.iSex)
                && JceUtil.equals(iAge, t.iAge)
                && JceUtil.equals(sAvatarUrl, t.sAvatarUrl)
                && JceUtil.equals(sNickName, t.sNickName)
                && JceUtil.equals(vUserActivityPrivilegeList, t.vUserActivityPrivilegeList)
                && JceUtil.equals(iVipLev, t.iVipLev);
    }

    @Override
    public int hashCode() {
        // Nine field hashes go into Arrays.hashCode in declaration order, so reordering the fields
        // changes the hash.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iRank), JceUtil.hashCode(lUserId), JceUtil.hashCode(iLevel), JceUtil.hashCode(iSex), JceUtil.hashCode(iAge), JceUtil.hashCode(sAvatarUrl), JceUtil.hashCode(sNickName), JceUtil.hashCode(vUserActivityPrivilegeList), JceUtil.hashCode(iVipLev)});
    }
}
