/*
 * Carries a user-entry notice over the Jce wire as seven tagged fields, from lUserId at tag 0 to
 * the privilege list at tag 6. writeTo and readFrom must give each field the same tag. writeTo
 * leaves out any null string or null list, and readFrom treats every tag as optional. equals,
 * hashCode and display walk the same seven fields in the same order, so a new field has to be
 * added to all five methods.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce notice UserEnterRoomNotice: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserEnterRoomNotice extends JceStruct implements Cloneable {

    /**
     * readFrom passes each numeric field's current value as the fallback, so a missing tag leaves
     * that field unchanged; on a new object that is 0.
     */
    public long lUserId = 0;
    public String sNick = "";
    public int iRank = 0;
    public int iBgColor = 0;
    public String sBgUrl = "";
    public int iLevel = 0;
    /**
     * Stays null until readFrom assigns it, and while it is null writeTo sends no tag 6 at all.
     */
    public ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList = null;

    public UserEnterRoomNotice() {
    }

    public String getSNick() {
        return sNick;
    }

    public int getIRank() {
        return iRank;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lUserId, 0);
        // A null nick is not written, so a reader finds tag 1 absent rather than empty.
        if (sNick != null) {
            _os.write(sNick, 1);
        }
        _os.write(iRank, 2);
        _os.write(iBgColor, 3);
        if (sBgUrl != null) {
            _os.write(sBgUrl, 4);
        }
        _os.write(iLevel, 5);
        if (vUserActivityPrivilegeList != null) {
            _os.write(vUserActivityPrivilegeList, 6);
        }
    }

    /**
     * Shared by all instances and filled on the first readFrom. Its single element gives the list
     * read at tag 6 an example of the element type.
     */
    static ArrayList<UserActivityPrivilege> cache_vUserActivityPrivilegeList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        lUserId = _is.read(lUserId, 0, false);
        // readString takes no fallback value, so sNick is replaced by whatever it returns even
        // when tag 1 is missing, unlike the numeric reads, which keep their prior value.
        sNick = _is.readString(1, false);
        iRank = _is.read(iRank, 2, false);
        iBgColor = _is.read(iBgColor, 3, false);
        sBgUrl = _is.readString(4, false);
        iLevel = _is.read(iLevel, 5, false);
        if (cache_vUserActivityPrivilegeList == null) {
            cache_vUserActivityPrivilegeList = new ArrayList<UserActivityPrivilege>();
            cache_vUserActivityPrivilegeList.add(new UserActivityPrivilege());
        }
        // This unchecked cast is the reason the method carries @SuppressWarnings.
        vUserActivityPrivilegeList = (ArrayList<UserActivityPrivilege>) _is.read(cache_vUserActivityPrivilegeList, 6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lUserId, "lUserId");
        _ds.display(sNick, "sNick");
        _ds.display(iRank, "iRank");
        _ds.display(iBgColor, "iBgColor");
        _ds.display(sBgUrl, "sBgUrl");
        _ds.display(iLevel, "iLevel");
        _ds.display(vUserActivityPrivilegeList, "vUserActivityPrivilegeList");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserEnterRoomNotice t = (UserEnterRoomNotice) o;
        // Every field compared here also feeds hashCode below, which keeps equal notices hashing
        // alike.
        return JceUtil.equals(lUserId, t.lUserId)
                && JceUtil.equals(sNick, t.sNick)
                && JceUtil.equals(iRank, t.iRank)
                && JceUtil.equals(iBgColor, t.iBgColor)
                && JceUtil.equals(sBgUrl, t.sBgUrl)
                && JceUtil.equals(iLevel, t.iLevel)
                && JceUtil.equals(vUserActivityPrivilegeList, t.vUserActivityPrivilegeList);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode starts at 1, and for each of the seven field hashes it multiplies the
        // running result by 31 and adds that hash.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lUserId), JceUtil.hashCode(sNick), JceUtil.hashCode(iRank), JceUtil.hashCode(iBgColor), JceUtil.hashCode(sBgUrl), JceUtil.hashCode(iLevel), JceUtil.hashCode(vUserActivityPrivilegeList)});
    }
}
