/*
 * Describes one scored entry as a Jce struct under tags 0 to 4: a long uid, an image URL string,
 * an int score, a name and a list of UserActivityPrivilege. writeTo skips the string and list
 * fields when they are null. readFrom reads all five fields in tag order, using a shared
 * one-element list to type the privilege elements. Getters expose four of the fields;
 * vPrivilegeList is reached only through the public field.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce struct PkFanScore: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PkFanScore extends JceStruct implements Cloneable {

    public long lUid = 0;
    public String sImageUrl = "";
    public int iScore = 0;
    public String sName = "";
    public ArrayList<UserActivityPrivilege> vPrivilegeList = null;

    public PkFanScore() {
    }

    public long getLUid() {
        return lUid;
    }

    public String getSImageUrl() {
        return sImageUrl;
    }

    public int getIScore() {
        return iScore;
    }

    public String getSName() {
        return sName;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lUid, 0);
        // The strings default to empty, so they are written unless a caller has set them to null.
        if (sImageUrl != null) {
            _os.write(sImageUrl, 1);
        }
        _os.write(iScore, 2);
        if (sName != null) {
            _os.write(sName, 3);
        }
        if (vPrivilegeList != null) {
            _os.write(vPrivilegeList, 4);
        }
    }

    /**
     * Built once and shared by all instances. Its single element tells the reader that each list
     * item is a UserActivityPrivilege.
     */
    static ArrayList<UserActivityPrivilege> cache_vPrivilegeList;

    /**
     * The cast from the generic read result to the typed list cannot be checked at run time, hence
     * the suppressed warning.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        lUid = _is.read(lUid, 0, false);
        // readString is given no default, so what it returns for a missing tag 1 does not come
        // from the field's initial empty string.
        sImageUrl = _is.readString(1, false);
        // iScore, unlike the strings, passes its current value as the default for tag 2.
        iScore = _is.read(iScore, 2, false);
        sName = _is.readString(3, false);
        if (cache_vPrivilegeList == null) {
            cache_vPrivilegeList = new ArrayList<UserActivityPrivilege>();
            cache_vPrivilegeList.add(new UserActivityPrivilege());
        }
        vPrivilegeList = (ArrayList<UserActivityPrivilege>) _is.read(cache_vPrivilegeList, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lUid, "lUid");
        _ds.display(sImageUrl, "sImageUrl");
        _ds.display(iScore, "iScore");
        _ds.display(sName, "sName");
        _ds.display(vPrivilegeList, "vPrivilegeList");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PkFanScore t = (PkFanScore) o;
        return JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(sImageUrl, t.sImageUrl)
                && JceUtil.equals(iScore, t.iScore)
                && JceUtil.equals(sName, t.sName)
                && JceUtil.equals(vPrivilegeList, t.vPrivilegeList);
    }

    @Override
    public int hashCode() {
        // All five field hashes are combined in declaration order, matching the fields equals
        // compares.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lUid), JceUtil.hashCode(sImageUrl), JceUtil.hashCode(iScore), JceUtil.hashCode(sName), JceUtil.hashCode(vPrivilegeList)});
    }
}
