/*
 * Holds nine fields, encoded as JCE tags 0 to 8: a user id, a nickname, an amount, an avatar URL,
 * a level, a list of UserActivityPrivilege, a long lYomeId and two ints. writeTo leaves out the
 * two strings and the list when they are null. readFrom decodes the list through a static
 * one-element template that is built lazily and shared by all instances. Three getters expose
 * lUserUid, sNickname and lYomeId, and display, equals and hashCode cover all nine fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce struct NrDataObj: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NrDataObj extends JceStruct implements Cloneable {

    public long lUserUid = 0;
    public String sNickname = "";
    public int iAmount = 0;
    public String sAvatarUrl = "";
    public int iLevel = 0;
    public ArrayList<UserActivityPrivilege> vPrivilege = null;
    public long lYomeId = 0;
    public int iAwardType = 0;
    public int iOnAir = 0;

    public NrDataObj() {
    }

    /**
     * This and the next two getters return the public fields unchanged; the fields stay writable
     * directly.
     */
    public long getLUserUid() {
        return lUserUid;
    }

    public String getSNickname() {
        return sNickname;
    }

    public long getLYomeId() {
        return lYomeId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lUserUid, 0);
        // Only the strings at tags 1 and 3 and the list at tag 5 are null-guarded. Every primitive
        // is written unconditionally.
        if (sNickname != null) {
            _os.write(sNickname, 1);
        }
        _os.write(iAmount, 2);
        if (sAvatarUrl != null) {
            _os.write(sAvatarUrl, 3);
        }
        _os.write(iLevel, 4);
        // A null vPrivilege leaves tag 5 out of the stream, while an empty list is still written.
        if (vPrivilege != null) {
            _os.write(vPrivilege, 5);
        }
        _os.write(lYomeId, 6);
        _os.write(iAwardType, 7);
        _os.write(iOnAir, 8);
    }

    /**
     * Static template for tag 5, created on the first readFrom and shared by every instance and
     * thread.
     */
    static ArrayList<UserActivityPrivilege> cache_vPrivilege;

    /**
     * The suppression covers the unchecked cast of the stream's result to
     * ArrayList<UserActivityPrivilege>.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        lUserUid = _is.read(lUserUid, 0, false);
        // readString takes no fallback argument, unlike the numeric reads around it.
        sNickname = _is.readString(1, false);
        iAmount = _is.read(iAmount, 2, false);
        sAvatarUrl = _is.readString(3, false);
        iLevel = _is.read(iLevel, 4, false);
        if (cache_vPrivilege == null) {
            cache_vPrivilege = new ArrayList<UserActivityPrivilege>();
            // The lone element gives the stream the entry type to decode, since ArrayList's
            // element type is erased at runtime.
            cache_vPrivilege.add(new UserActivityPrivilege());
        }
        vPrivilege = (ArrayList<UserActivityPrivilege>) _is.read(cache_vPrivilege, 5, false);
        lYomeId = _is.read(lYomeId, 6, false);
        iAwardType = _is.read(iAwardType, 7, false);
        iOnAir = _is.read(iOnAir, 8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lUserUid, "lUserUid");
        _ds.display(sNickname, "sNickname");
        _ds.display(iAmount, "iAmount");
        _ds.display(sAvatarUrl, "sAvatarUrl");
        _ds.display(iLevel, "iLevel");
        _ds.display(vPrivilege, "vPrivilege");
        _ds.display(lYomeId, "lYomeId");
        _ds.display(iAwardType, "iAwardType");
        _ds.display(iOnAir, "iOnAir");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NrDataObj t = (NrDataObj) o;
        return JceUtil.equals(lUserUid, t.lUserUid)
                && JceUtil.equals(sNickname, t.sNickname)
                && JceUtil.equals(iAmount, t.iAmount)
                && JceUtil.equals(sAvatarUrl, t.sAvatarUrl)
                && JceUtil.equals(iLevel, t.iLevel)
                && JceUtil.equals(vPrivilege, t.vPrivilege)
                && JceUtil.equals(lYomeId, t.lYomeId)
                && JceUtil.equals(iAwardType, t.iAwardType)
                && JceUtil.equals(iOnAir, t.iOnAir);
    }

    @Override
    public int hashCode() {
        // The nine field hashes are folded by Arrays.hashCode in the same order that equals
        // compares them.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lUserUid), JceUtil.hashCode(sNickname), JceUtil.hashCode(iAmount), JceUtil.hashCode(sAvatarUrl), JceUtil.hashCode(iLevel), JceUtil.hashCode(vPrivilege), JceUtil.hashCode(lYomeId), JceUtil.hashCode(iAwardType), JceUtil.hashCode(iOnAir)});
    }
}
