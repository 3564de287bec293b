/*
 * A Jce response of sixteen fields under tags 0 to 15 in declaration order, one of them a list of
 * UserActivityPrivilege structs. writeTo and readFrom visit the tags in the same ascending order.
 * display, equals and hashCode walk the same fields in that order, and clone defers to the parent
 * clone.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response TreasureBoxRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class TreasureBoxRsp extends JceStruct implements Cloneable {

    /**
     * Fields without a null check in writeTo are written even when 0; only the three strings and
     * the list can be left out.
     */
    public long lGiftId = 0;
    public String sNickname = "";
    public long lUdbUserId = 0;
    public ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList = null;
    public String sAvatarUrl = "";
    public int iType = 0;
    public String sUrl = "";
    public long lUserGiftId = 0;
    public int iNum = 0;
    public int iTreasureChargeNum = 0;
    public int iTreasureMaxTargetNum = 0;
    public int iAwardNum = 0;
    public int iStatus = 0;
    public long lLimitTime = 0;
    public int iHasAward = 0;
    public int iIsFollow = 0;

    public TreasureBoxRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lGiftId, 0);
        // A null string is skipped instead of written, so its tag is absent on the wire;
        // readString returns null for an absent tag, so after readFrom a string field can be null
        // even though it starts empty.
        if (sNickname != null) {
            _os.write(sNickname, 1);
        }
        _os.write(lUdbUserId, 2);
        // A null list writes nothing for tag 3, which a reader sees the same as a missing list.
        if (vUserActivityPrivilegeList != null) {
            _os.write(vUserActivityPrivilegeList, 3);
        }
        if (sAvatarUrl != null) {
            _os.write(sAvatarUrl, 4);
        }
        _os.write(iType, 5);
        if (sUrl != null) {
            _os.write(sUrl, 6);
        }
        _os.write(lUserGiftId, 7);
        _os.write(iNum, 8);
        _os.write(iTreasureChargeNum, 9);
        _os.write(iTreasureMaxTargetNum, 10);
        _os.write(iAwardNum, 11);
        _os.write(iStatus, 12);
        _os.write(lLimitTime, 13);
        _os.write(iHasAward, 14);
        _os.write(iIsFollow, 15);
    }

    /**
     * Template list shared by all instances; its single element tells the stream what type each
     * list entry is decoded as.
     */
    static ArrayList<UserActivityPrivilege> cache_vUserActivityPrivilegeList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // Each primitive read passes the field's current value as the default, so a tag missing
        // from the stream leaves that field as it was.
        lGiftId = _is.read(lGiftId, 0, false);
        sNickname = _is.readString(1, false);
        lUdbUserId = _is.read(lUdbUserId, 2, false);
        // The element is added only when the list is first built, so the template keeps exactly
        // one entry across later reads.
        if (cache_vUserActivityPrivilegeList == null) {
            cache_vUserActivityPrivilegeList = new ArrayList<UserActivityPrivilege>();
            cache_vUserActivityPrivilegeList.add(new UserActivityPrivilege());
        }
        vUserActivityPrivilegeList = (ArrayList<UserActivityPrivilege>) _is.read(cache_vUserActivityPrivilegeList, 3, false);
        sAvatarUrl = _is.readString(4, false);
        iType = _is.read(iType, 5, false);
        sUrl = _is.readString(6, false);
        lUserGiftId = _is.read(lUserGiftId, 7, false);
        iNum = _is.read(iNum, 8, false);
        iTreasureChargeNum = _is.read(iTreasureChargeNum, 9, false);
        iTreasureMaxTargetNum = _is.read(iTreasureMaxTargetNum, 10, false);
        iAwardNum = _is.read(iAwardNum, 11, false);
        iStatus = _is.read(iStatus, 12, false);
        lLimitTime = _is.read(lLimitTime, 13, false);
        iHasAward = _is.read(iHasAward, 14, false);
        iIsFollow = _is.read(iIsFollow, 15, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lGiftId, "lGiftId");
        _ds.display(sNickname, "sNickname");
        _ds.display(lUdbUserId, "lUdbUserId");
        _ds.display(vUserActivityPrivilegeList, "vUserActivityPrivilegeList");
        _ds.display(sAvatarUrl, "sAvatarUrl");
        _ds.display(iType, "iType");
        _ds.display(sUrl, "sUrl");
        _ds.display(lUserGiftId, "lUserGiftId");
        _ds.display(iNum, "iNum");
        _ds.display(iTreasureChargeNum, "iTreasureChargeNum");
        _ds.display(iTreasureMaxTargetNum, "iTreasureMaxTargetNum");
        _ds.display(iAwardNum, "iAwardNum");
        _ds.display(iStatus, "iStatus");
        _ds.display(lLimitTime, "lLimitTime");
        _ds.display(iHasAward, "iHasAward");
        _ds.display(iIsFollow, "iIsFollow");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TreasureBoxRsp t = (TreasureBoxRsp) o;
        // Compares all sixteen fields in tag order, the list included, and stops at the first
        // mismatch.
        return JceUtil.equals(lGiftId, t.lGiftId)
                && JceUtil.equals(sNickname, t.sNickname)
                && JceUtil.equals(lUdbUserId, t.lUdbUserId)
                && JceUtil.equals(vUserActivityPrivilegeList, t.vUserActivityPrivilegeList)
                && JceUtil.equals(sAvatarUrl, t.sAvatarUrl)
                && JceUtil.equals(iType, t.iType)
                && JceUtil.equals(sUrl, t.sUrl)
                && JceUtil.equals(lUserGiftId, t.lUserGiftId)
                && JceUtil.equals(iNum, t.iNum)
                && JceUtil.equals(iTreasureChargeNum, t.iTreasureChargeNum)
                && JceUtil.equals(iTreasureMaxTargetNum, t.iTreasureMaxTargetNum)
                && JceUtil.equals(iAwardNum, t.iAwardNum)
                && JceUtil.equals(iStatus, t.iStatus)
                && JceUtil.equals(lLimitTime, t.lLimitTime)
                && JceUtil.equals(iHasAward, t.iHasAward)
                && JceUtil.equals(iIsFollow, t.iIsFollow);
    }

    @Override
    public int hashCode() {
        // Sixteen field hashes are folded by Arrays.hashCode in tag order, over the same fields
        // equals compares, so equal responses hash alike.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lGiftId), JceUtil.hashCode(sNickname), JceUtil.hashCode(lUdbUserId), JceUtil.hashCode(vUserActivityPrivilegeList), JceUtil.hashCode(sAvatarUrl), JceUtil.hashCode(iType), JceUtil.hashCode(sUrl), JceUtil.hashCode(lUserGiftId), JceUtil.hashCode(iNum), JceUtil.hashCode(iTreasureChargeNum), JceUtil.hashCode(iTreasureMaxTargetNum), JceUtil.hashCode(iAwardNum), JceUtil.hashCode(iStatus), JceUtil.hashCode(lLimitTime), JceUtil.hashCode(iHasAward), JceUtil.hashCode(iIsFollow)});
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected to run; the checked
            // exception is turned into an error instead of being declared.
            throw new AssertionError(e);
        }
    }
}
