/*
 * Describes a message sender as eight Jce fields at tags 0 through 7, including a nested
 * UserActivityPrivilege list at tag 5. writeTo writes every primitive and skips sNickName and the
 * list when they are null. readFrom walks the tags in ascending order and decodes the list against
 * a static one-element template that every instance shares. The seven-argument constructor fills
 * every field except iVipLev.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce struct SenderInfo: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class SenderInfo extends JceStruct implements Cloneable {

    public long lUid = 0;
    public String sNickName = "";
    public int iRank = 0;
    public int iRole = 0;
    public int iLevel = 0;
    public ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList = null;
    public int iExt = 0;
    public int iVipLev = 0;

    public SenderInfo() {
    }

    /**
     * iVipLev is not a parameter, so it stays at its default 0 here, and the list is stored by
     * reference exactly as passed.
     */
    public SenderInfo(long lUid, String sNickName, int iRank, int iRole, int iLevel, ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList, int iExt) {
        this.lUid = lUid;
        this.sNickName = sNickName;
        this.iRank = iRank;
        this.iRole = iRole;
        this.iLevel = iLevel;
        this.vUserActivityPrivilegeList = vUserActivityPrivilegeList;
        this.iExt = iExt;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lUid, 0);
        if (sNickName != null) {
            _os.write(sNickName, 1);
        }
        _os.write(iRank, 2);
        _os.write(iRole, 3);
        _os.write(iLevel, 4);
        // A null list leaves tag 5 out, while iExt and iVipLev still go out at tags 6 and 7.
        if (vUserActivityPrivilegeList != null) {
            _os.write(vUserActivityPrivilegeList, 5);
        }
        _os.write(iExt, 6);
        _os.write(iVipLev, 7);
    }

    /**
     * Static decoding template for tag 5. It is shared across instances and created on the first
     * readFrom.
     */
    static ArrayList<UserActivityPrivilege> cache_vUserActivityPrivilegeList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        lUid = _is.read(lUid, 0, false);
        sNickName = _is.readString(1, false);
        iRank = _is.read(iRank, 2, false);
        iRole = _is.read(iRole, 3, false);
        iLevel = _is.read(iLevel, 4, false);
        // Seeding one UserActivityPrivilege gives the stream the element type for each decoded
        // list entry.
        if (cache_vUserActivityPrivilegeList == null) {
            cache_vUserActivityPrivilegeList = new ArrayList<UserActivityPrivilege>();
            cache_vUserActivityPrivilegeList.add(new UserActivityPrivilege());
        }
        vUserActivityPrivilegeList = (ArrayList<UserActivityPrivilege>) _is.read(cache_vUserActivityPrivilegeList, 5, false);
        iExt = _is.read(iExt, 6, false);
        // iVipLev at tag 7 is read last, and a message lacking it leaves the current value, which
        // is 0 by default.
        iVipLev = _is.read(iVipLev, 7, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lUid, "lUid");
        _ds.display(sNickName, "sNickName");
        _ds.display(iRank, "iRank");
        _ds.display(iRole, "iRole");
        _ds.display(iLevel, "iLevel");
        _ds.display(vUserActivityPrivilegeList, "vUserActivityPrivilegeList");
        _ds.display(iExt, "iExt");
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
        SenderInfo t = (SenderInfo) o;
        // equals covers all eight fields, including iVipLev, which the seven-argument constructor
        // does not set.
        return JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(sNickName, t.sNickName)
                && JceUtil.equals(iRank, t.iRank)
                && JceUtil.equals(iRole, t.iRole)
                && JceUtil.equals(iLevel, t.iLevel)
                && JceUtil.equals(vUserActivityPrivilegeList, t.vUserActivityPrivilegeList)
                && JceUtil.equals(iExt, t.iExt)
                && JceUtil.equals(iVipLev, t.iVipLev);
    }

    @Override
    public int hashCode() {
        // Eight field hashes in declaration order feed Arrays.hashCode, matching the fields that
        // equals compares.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lUid), JceUtil.hashCode(sNickName), JceUtil.hashCode(iRank), JceUtil.hashCode(iRole), JceUtil.hashCode(iLevel), JceUtil.hashCode(vUserActivityPrivilegeList), JceUtil.hashCode(iExt), JceUtil.hashCode(iVipLev)});
    }
}
