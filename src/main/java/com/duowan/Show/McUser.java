/*
 * Holds one user's profile and extension slots: uid, name, image URL, iIndex, the long sStreamKey,
 * sex, age, country, level, sJson, a privilege list, iExt1 to iExt5 and a room id, at Jce tags 0
 * to 16. Objects are built through either the no-arg constructor or the sixteen-argument one, and
 * five getters expose selected fields. writeTo, readFrom, display, equals and hashCode all walk
 * the seventeen fields in the same order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce struct McUser: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class McUser extends JceStruct implements Cloneable {

    public long lUid = 0;
    public String sName = "";
    public String sImageUrl = "";
    public int iIndex = 0;
    /**
     * Declared as a long, so it is encoded as a Jce integer at tag 4 and defaults to 0, not to an
     * empty string.
     */
    public long sStreamKey = 0;
    public int iSex = 0;
    public int iAge = 0;
    public String sCountry = "";
    public int iLevel = 0;
    public String sJson = "";
    /**
     * Null by default, in which case writeTo omits tag 10. readFrom decodes this field using the
     * shared UserActivityPrivilege prototype list.
     */
    public ArrayList<UserActivityPrivilege> vPrivilegeList = null;
    public int iExt1 = 0;
    public int iExt2 = 0;
    public long lExt3 = 0;
    public int iExt4 = 0;
    public int iExt5 = 0;
    /**
     * Not among the constructor's parameters, so an object built with the sixteen-argument
     * constructor keeps 0 here until the field is set directly or read from a stream.
     */
    public long lRoomId = 0;

    public McUser() {
    }

    /**
     * Parameters follow tag order 0 to 15. The list reference is stored as passed, so later
     * changes to that list show up in this object.
     */
    public McUser(long lUid, String sName, String sImageUrl, int iIndex, long sStreamKey, int iSex, int iAge, String sCountry, int iLevel, String sJson, ArrayList<UserActivityPrivilege> vPrivilegeList, int iExt1, int iExt2, long lExt3, int iExt4, int iExt5) {
        this.lUid = lUid;
        this.sName = sName;
        this.sImageUrl = sImageUrl;
        this.iIndex = iIndex;
        this.sStreamKey = sStreamKey;
        this.iSex = iSex;
        this.iAge = iAge;
        this.sCountry = sCountry;
        this.iLevel = iLevel;
        this.sJson = sJson;
        this.vPrivilegeList = vPrivilegeList;
        this.iExt1 = iExt1;
        this.iExt2 = iExt2;
        this.lExt3 = lExt3;
        this.iExt4 = iExt4;
        this.iExt5 = iExt5;
    }

    /**
     * These getters cover only uid, name, image URL, sex and country; all other fields are reached
     * through the public fields.
     */
    public long getLUid() {
        return lUid;
    }

    public String getSName() {
        return sName;
    }

    public String getSImageUrl() {
        return sImageUrl;
    }

    public int getISex() {
        return iSex;
    }

    public String getSCountry() {
        return sCountry;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Numeric fields are written unconditionally, zeros included, while null strings and a
        // null list are left out, so a decoder may see gaps among tags 1, 2, 7, 9 and 10.
        _os.write(lUid, 0);
        if (sName != null) {
            _os.write(sName, 1);
        }
        if (sImageUrl != null) {
            _os.write(sImageUrl, 2);
        }
        _os.write(iIndex, 3);
        _os.write(sStreamKey, 4);
        _os.write(iSex, 5);
        _os.write(iAge, 6);
        if (sCountry != null) {
            _os.write(sCountry, 7);
        }
        _os.write(iLevel, 8);
        if (sJson != null) {
            _os.write(sJson, 9);
        }
        if (vPrivilegeList != null) {
            _os.write(vPrivilegeList, 10);
        }
        _os.write(iExt1, 11);
        _os.write(iExt2, 12);
        _os.write(lExt3, 13);
        _os.write(iExt4, 14);
        _os.write(iExt5, 15);
        _os.write(lRoomId, 16);
    }

    /**
     * A static prototype list holding one UserActivityPrivilege, shared by every McUser and built
     * on the first read.
     */
    static ArrayList<UserActivityPrivilege> cache_vPrivilegeList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        lUid = _is.read(lUid, 0, false);
        sName = _is.readString(1, false);
        sImageUrl = _is.readString(2, false);
        iIndex = _is.read(iIndex, 3, false);
        sStreamKey = _is.read(sStreamKey, 4, false);
        iSex = _is.read(iSex, 5, false);
        iAge = _is.read(iAge, 6, false);
        sCountry = _is.readString(7, false);
        iLevel = _is.read(iLevel, 8, false);
        sJson = _is.readString(9, false);
        // The template is set up between the sJson read and the privilege read; it only has to
        // exist before the tag 10 read that uses it.
        if (cache_vPrivilegeList == null) {
            cache_vPrivilegeList = new ArrayList<UserActivityPrivilege>();
            cache_vPrivilegeList.add(new UserActivityPrivilege());
        }
        vPrivilegeList = (ArrayList<UserActivityPrivilege>) _is.read(cache_vPrivilegeList, 10, false);
        iExt1 = _is.read(iExt1, 11, false);
        iExt2 = _is.read(iExt2, 12, false);
        lExt3 = _is.read(lExt3, 13, false);
        iExt4 = _is.read(iExt4, 14, false);
        iExt5 = _is.read(iExt5, 15, false);
        // lRoomId is the last tag, so this read ends the forward pass over the struct's fields.
        lRoomId = _is.read(lRoomId, 16, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lUid, "lUid");
        _ds.display(sName, "sName");
        _ds.display(sImageUrl, "sImageUrl");
        _ds.display(iIndex, "iIndex");
        _ds.display(sStreamKey, "sStreamKey");
        _ds.display(iSex, "iSex");
        _ds.display(iAge, "iAge");
        _ds.display(sCountry, "sCountry");
        _ds.display(iLevel, "iLevel");
        _ds.display(sJson, "sJson");
        _ds.display(vPrivilegeList, "vPrivilegeList");
        _ds.display(iExt1, "iExt1");
        _ds.display(iExt2, "iExt2");
        _ds.display(lExt3, "lExt3");
        _ds.display(iExt4, "iExt4");
        _ds.display(iExt5, "iExt5");
        _ds.display(lRoomId, "lRoomId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        McUser t = (McUser) o;
        // Compares the same seventeen fields that writeTo serializes, lRoomId included.
        return JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(sName, t.sName)
                && JceUtil.equals(sImageUrl, t.sImageUrl)
                && JceUtil.equals(iIndex, t.iIndex)
                && JceUtil.equals(sStreamKey, t.sStreamKey)
                && JceUtil.equals(iSex, t.iSex)
                && JceUtil.equals(iAge, t.iAge)
                && JceUtil.equals(sCountry, t.sCountry)
                && JceUtil.equals(iLevel, t.iLevel)
                && JceUtil.equals(sJson, t.sJson)
                && JceUtil.equals(vPrivilegeList, t.vPrivilegeList)
                && JceUtil.equals(iExt1, t.iExt1)
                && JceUtil.equals(iExt2, t.iExt2)
                && JceUtil.equals(lExt3, t.lExt3)
                && JceUtil.equals(iExt4, t.iExt4)
                && JceUtil.equals(iExt5, t.iExt5)
                && JceUtil.equals(lRoomId, t.lRoomId);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode folds the seventeen per-field hashes as 31 times the running value plus
        // the next hash, starting from 1, so the hash matches equals field for field.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lUid), JceUtil.hashCode(sName), JceUtil.hashCode(sImageUrl), JceUtil.hashCode(iIndex), JceUtil.hashCode(sStreamKey), JceUtil.hashCode(iSex), JceUtil.hashCode(iAge), JceUtil.hashCode(sCountry), JceUtil.hashCode(iLevel), JceUtil.hashCode(sJson), JceUtil.hashCode(vPrivilegeList), JceUtil.hashCode(iExt1), JceUtil.hashCode(iExt2), JceUtil.hashCode(lExt3), JceUtil.hashCode(iExt4), JceUtil.hashCode(iExt5), JceUtil.hashCode(lRoomId)});
    }
}
