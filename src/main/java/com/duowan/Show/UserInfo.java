/*
 * Carries a user profile of ten fields over the Jce wire: lUserId at tag 0, two strings at tags 1
 * and 2, six ints at tags 3 to 8 and lUidLocal at tag 9. The two strings are the only fields
 * writeTo can leave out, and only when they are null; every number is always written. readFrom
 * reads each tag as optional, and equals, hashCode and display follow the same field order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct UserInfo: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserInfo extends JceStruct implements Cloneable {

    /**
     * Every numeric default is 0, and 0 is also what a fresh object keeps when that tag is missing
     * on read.
     */
    public long lUserId = 0;
    public String sAvatarUrl = "";
    public String sNickName = "";
    public int iLevel = 0;
    public int iImmortal = 0;
    public int iAge = 0;
    public int iSexSecrecy = 0;
    public int iSex = 0;
    public int iLcid = 0;
    public long lUidLocal = 0;

    public UserInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each tag here must match the tag readFrom uses for the same field, or values land in the
        // wrong field.
        _os.write(lUserId, 0);
        if (sAvatarUrl != null) {
            _os.write(sAvatarUrl, 1);
        }
        if (sNickName != null) {
            _os.write(sNickName, 2);
        }
        _os.write(iLevel, 3);
        _os.write(iImmortal, 4);
        _os.write(iAge, 5);
        _os.write(iSexSecrecy, 6);
        _os.write(iSex, 7);
        _os.write(iLcid, 8);
        _os.write(lUidLocal, 9);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        lUserId = _is.read(lUserId, 0, false);
        // Unlike the numeric reads, readString gets no fallback, so a missing tag 1 or 2 replaces
        // the URL or nick with whatever the stream returns.
        sAvatarUrl = _is.readString(1, false);
        sNickName = _is.readString(2, false);
        iLevel = _is.read(iLevel, 3, false);
        iImmortal = _is.read(iImmortal, 4, false);
        iAge = _is.read(iAge, 5, false);
        iSexSecrecy = _is.read(iSexSecrecy, 6, false);
        iSex = _is.read(iSex, 7, false);
        iLcid = _is.read(iLcid, 8, false);
        lUidLocal = _is.read(lUidLocal, 9, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lUserId, "lUserId");
        _ds.display(sAvatarUrl, "sAvatarUrl");
        _ds.display(sNickName, "sNickName");
        _ds.display(iLevel, "iLevel");
        _ds.display(iImmortal, "iImmortal");
        _ds.display(iAge, "iAge");
        _ds.display(iSexSecrecy, "iSexSecrecy");
        _ds.display(iSex, "iSex");
        _ds.display(iLcid, "iLcid");
        _ds.display(lUidLocal, "lUidLocal");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserInfo t = (UserInfo) o;
        // The ten comparisons are joined by &&, so the first mismatch returns false without
        // checking the rest.
        return JceUtil.equals(lUserId, t.lUserId)
                && JceUtil.equals(sAvatarUrl, t.sAvatarUrl)
                && JceUtil.equals(sNickName, t.sNickName)
                && JceUtil.equals(iLevel, t.iLevel)
                && JceUtil.equals(iImmortal, t.iImmortal)
                && JceUtil.equals(iAge, t.iAge)
                && JceUtil.equals(iSexSecrecy, t.iSexSecrecy)
                && JceUtil.equals(iSex, t.iSex)
                && JceUtil.equals(iLcid, t.iLcid)
                && JceUtil.equals(lUidLocal, t.lUidLocal);
    }

    @Override
    public int hashCode() {
        // The ten field hashes are folded in the same order as equals, so records that are equal
        // get the same hash.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lUserId), JceUtil.hashCode(sAvatarUrl), JceUtil.hashCode(sNickName), JceUtil.hashCode(iLevel), JceUtil.hashCode(iImmortal), JceUtil.hashCode(iAge), JceUtil.hashCode(iSexSecrecy), JceUtil.hashCode(iSex), JceUtil.hashCode(iLcid), JceUtil.hashCode(lUidLocal)});
    }
}
