/*
 * Describes a user in twelve fields: a presenter flag, age, iImmortal, locale id, level, sex, room
 * and user ids, avatar URL, a privilege list, nickname and live status, at Jce tags 0 to 11.
 * writeTo, readFrom and display walk the fields in tag order, and equals and hashCode cover all
 * twelve. The privilege list is decoded through a static prototype list shared across instances.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce struct MomUserInfo: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class MomUserInfo extends JceStruct implements Cloneable {

    public boolean bIsPresentner = false;
    public int iAge = 0;
    public int iImmortal = 0;
    public int iLcid = 0;
    public int iLevel = 0;
    public int iSex = 0;
    public long lRoomId = 0;
    public long lUserId = 0;
    public String sAvatarUrl = "";
    /**
     * Null by default, in which case tag 9 is left out of the output.
     */
    public ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList = null;
    public String sNickName = "";
    public int iLiveStatus = 0;

    public MomUserInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tags 0 to 7 and tag 11 are written unconditionally, zeros and false included; only tags
        // 8, 9 and 10 are skipped when their fields are null.
        _os.write(bIsPresentner, 0);
        _os.write(iAge, 1);
        _os.write(iImmortal, 2);
        _os.write(iLcid, 3);
        _os.write(iLevel, 4);
        _os.write(iSex, 5);
        _os.write(lRoomId, 6);
        _os.write(lUserId, 7);
        if (sAvatarUrl != null) {
            _os.write(sAvatarUrl, 8);
        }
        if (vUserActivityPrivilegeList != null) {
            _os.write(vUserActivityPrivilegeList, 9);
        }
        if (sNickName != null) {
            _os.write(sNickName, 10);
        }
        _os.write(iLiveStatus, 11);
    }

    /**
     * A shared static prototype holding one UserActivityPrivilege, which tells the reader the
     * element type of tag 9; it is separate from the prototype in McUser.
     */
    static ArrayList<UserActivityPrivilege> cache_vUserActivityPrivilegeList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // Each primitive read passes the current field as its default, so reading into a reused
        // object keeps old values for any tags absent from the stream.
        bIsPresentner = _is.read(bIsPresentner, 0, false);
        iAge = _is.read(iAge, 1, false);
        iImmortal = _is.read(iImmortal, 2, false);
        iLcid = _is.read(iLcid, 3, false);
        iLevel = _is.read(iLevel, 4, false);
        iSex = _is.read(iSex, 5, false);
        lRoomId = _is.read(lRoomId, 6, false);
        lUserId = _is.read(lUserId, 7, false);
        sAvatarUrl = _is.readString(8, false);
        // The template is needed only by the tag 9 read below, so it is built lazily at that point
        // and reused on every later call.
        if (cache_vUserActivityPrivilegeList == null) {
            cache_vUserActivityPrivilegeList = new ArrayList<UserActivityPrivilege>();
            cache_vUserActivityPrivilegeList.add(new UserActivityPrivilege());
        }
        vUserActivityPrivilegeList = (ArrayList<UserActivityPrivilege>) _is.read(cache_vUserActivityPrivilegeList, 9, false);
        // Reads stay in ascending tag order to match the forward-scanning stream, so tag 10 must
        // be read after the tag 9 list.
        sNickName = _is.readString(10, false);
        iLiveStatus = _is.read(iLiveStatus, 11, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(bIsPresentner, "bIsPresentner");
        _ds.display(iAge, "iAge");
        _ds.display(iImmortal, "iImmortal");
        _ds.display(iLcid, "iLcid");
        _ds.display(iLevel, "iLevel");
        _ds.display(iSex, "iSex");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lUserId, "lUserId");
        _ds.display(sAvatarUrl, "sAvatarUrl");
        _ds.display(vUserActivityPrivilegeList, "vUserActivityPrivilegeList");
        _ds.display(sNickName, "sNickName");
        _ds.display(iLiveStatus, "iLiveStatus");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomUserInfo t = (MomUserInfo) o;
        // Fields are compared in tag order, and the first mismatch ends the check.
        return JceUtil.equals(bIsPresentner, t.bIsPresentner)
                && JceUtil.equals(iAge, t.iAge)
                && JceUtil.equals(iImmortal, t.iImmortal)
                && JceUtil.equals(iLcid, t.iLcid)
                && JceUtil.equals(iLevel, t.iLevel)
                && JceUtil.equals(iSex, t.iSex)
                && JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(lUserId, t.lUserId)
                && JceUtil.equals(sAvatarUrl, t.sAvatarUrl)
                && JceUtil.equals(vUserActivityPrivilegeList, t.vUserActivityPrivilegeList)
                && JceUtil.equals(sNickName, t.sNickName)
                && JceUtil.equals(iLiveStatus, t.iLiveStatus);
    }

    @Override
    public int hashCode() {
        // The twelve per-field hashes are combined in the same order that equals uses, which keeps
        // equal objects on equal hashes.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(bIsPresentner), JceUtil.hashCode(iAge), JceUtil.hashCode(iImmortal), JceUtil.hashCode(iLcid), JceUtil.hashCode(iLevel), JceUtil.hashCode(iSex), JceUtil.hashCode(lRoomId), JceUtil.hashCode(lUserId), JceUtil.hashCode(sAvatarUrl), JceUtil.hashCode(vUserActivityPrivilegeList), JceUtil.hashCode(sNickName), JceUtil.hashCode(iLiveStatus)});
    }
}
