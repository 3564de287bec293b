/*
 * Carries an int score, a privilege list, a long room id, a list of PkFanScore entries and a long
 * uid as a Jce struct under tags 0 to 4. writeTo always emits the three numbers and emits each
 * list only when non-null. readFrom reads all five fields in tag order. It uses two shared
 * one-element lists so the reader knows each list's element type. Nested PkFanScore items are
 * encoded and decoded by that class's own methods, so a change there changes what this struct
 * carries.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce struct PkRoomScore: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PkRoomScore extends JceStruct implements Cloneable {

    /**
     * This field is an int, and writeTo and readFrom handle it as an int under tag 0.
     */
    public int lScore = 0;
    public ArrayList<UserActivityPrivilege> vPrivilegeList = null;
    public long lRoomId = 0;
    public ArrayList<PkFanScore> vTops = null;
    public long lUid = 0;

    public PkRoomScore() {
    }

    public int getLScore() {
        return lScore;
    }

    public long getLRoomId() {
        return lRoomId;
    }

    /**
     * Returns the list itself, so changes a caller makes to it change this struct and its next
     * writeTo.
     */
    public ArrayList<PkFanScore> getVTops() {
        return vTops;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tags rise from 0 to 4 in write order, matching the order in which readFrom reads them.
        _os.write(lScore, 0);
        if (vPrivilegeList != null) {
            _os.write(vPrivilegeList, 1);
        }
        _os.write(lRoomId, 2);
        if (vTops != null) {
            _os.write(vTops, 3);
        }
        _os.write(lUid, 4);
    }

    /**
     * Both templates are static and shared by every PkRoomScore. They are created on the first
     * readFrom, and each holds one sample element that fixes its list's item type.
     */
    static ArrayList<UserActivityPrivilege> cache_vPrivilegeList;
    static ArrayList<PkFanScore> cache_vTops;

    /**
     * The list casts are unchecked because generic element types are erased at run time.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        lScore = _is.read(lScore, 0, false);
        if (cache_vPrivilegeList == null) {
            cache_vPrivilegeList = new ArrayList<UserActivityPrivilege>();
            cache_vPrivilegeList.add(new UserActivityPrivilege());
        }
        vPrivilegeList = (ArrayList<UserActivityPrivilege>) _is.read(cache_vPrivilegeList, 1, false);
        // The numeric reads pass the current values as defaults, so absent tags leave a fresh
        // object's zeros in place.
        lRoomId = _is.read(lRoomId, 2, false);
        if (cache_vTops == null) {
            cache_vTops = new ArrayList<PkFanScore>();
            cache_vTops.add(new PkFanScore());
        }
        vTops = (ArrayList<PkFanScore>) _is.read(cache_vTops, 3, false);
        lUid = _is.read(lUid, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lScore, "lScore");
        _ds.display(vPrivilegeList, "vPrivilegeList");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(vTops, "vTops");
        _ds.display(lUid, "lUid");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PkRoomScore t = (PkRoomScore) o;
        return JceUtil.equals(lScore, t.lScore)
                && JceUtil.equals(vPrivilegeList, t.vPrivilegeList)
                && JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(vTops, t.vTops)
                && JceUtil.equals(lUid, t.lUid);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lScore), JceUtil.hashCode(vPrivilegeList), JceUtil.hashCode(lRoomId), JceUtil.hashCode(vTops), JceUtil.hashCode(lUid)});
    }
}
