/*
 * Carries thirteen fields, encoded as JCE tags 0 to 12 in declaration order: ids, four strings,
 * several ints, a long sStreamKey and a list of UserActivityPrivilege. writeTo drops any null
 * string or list. readFrom rebuilds every field in tag order and decodes the list through a static
 * one-element template shared by all instances. display, equals and hashCode go over the same
 * thirteen fields, so a new field needs tag 13 and matching lines in all five methods.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce notice NoticeRoomMcEvent: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeRoomMcEvent extends JceStruct implements Cloneable {

    public int type = 0;
    public long lRoomId = 0;
    public long lUid = 0;
    public String sName = "";
    public int iIndex = 0;
    /**
     * sStreamKey is a long, so it is written at tag 5 on every call and read back with a numeric
     * fallback, not through readString.
     */
    public long sStreamKey = 0;
    public int iLevel = 0;
    public ArrayList<UserActivityPrivilege> vPrivilegeList = null;
    public int iReason = 0;
    public String sImageUrl = "";
    public int iSex = 0;
    public String sJson = "";
    public String sCountry = "";

    public NoticeRoomMcEvent() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(type, 0);
        _os.write(lRoomId, 1);
        _os.write(lUid, 2);
        // Each of the four strings and the list is null-guarded. The remaining fields are
        // primitives and are always written.
        if (sName != null) {
            _os.write(sName, 3);
        }
        _os.write(iIndex, 4);
        _os.write(sStreamKey, 5);
        _os.write(iLevel, 6);
        // A null list writes nothing for tag 7. An empty list passes the null check and is still
        // written.
        if (vPrivilegeList != null) {
            _os.write(vPrivilegeList, 7);
        }
        _os.write(iReason, 8);
        if (sImageUrl != null) {
            _os.write(sImageUrl, 9);
        }
        _os.write(iSex, 10);
        if (sJson != null) {
            _os.write(sJson, 11);
        }
        if (sCountry != null) {
            _os.write(sCountry, 12);
        }
    }

    /**
     * Static template for tag 7, built on the first readFrom and shared by every instance.
     */
    static ArrayList<UserActivityPrivilege> cache_vPrivilegeList;

    /**
     * The suppression covers the cast of the stream's result to ArrayList<UserActivityPrivilege>.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        type = _is.read(type, 0, false);
        lRoomId = _is.read(lRoomId, 1, false);
        lUid = _is.read(lUid, 2, false);
        sName = _is.readString(3, false);
        iIndex = _is.read(iIndex, 4, false);
        sStreamKey = _is.read(sStreamKey, 5, false);
        iLevel = _is.read(iLevel, 6, false);
        if (cache_vPrivilegeList == null) {
            cache_vPrivilegeList = new ArrayList<UserActivityPrivilege>();
            // The placeholder element tells the stream to decode each entry as a
            // UserActivityPrivilege, because the list's generic element type is erased at runtime.
            cache_vPrivilegeList.add(new UserActivityPrivilege());
        }
        vPrivilegeList = (ArrayList<UserActivityPrivilege>) _is.read(cache_vPrivilegeList, 7, false);
        iReason = _is.read(iReason, 8, false);
        sImageUrl = _is.readString(9, false);
        iSex = _is.read(iSex, 10, false);
        // sJson and sCountry come last, at tags 11 and 12, and use readString with no fallback,
        // like sName and sImageUrl.
        sJson = _is.readString(11, false);
        sCountry = _is.readString(12, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(type, "type");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lUid, "lUid");
        _ds.display(sName, "sName");
        _ds.display(iIndex, "iIndex");
        _ds.display(sStreamKey, "sStreamKey");
        _ds.display(iLevel, "iLevel");
        _ds.display(vPrivilegeList, "vPrivilegeList");
        _ds.display(iReason, "iReason");
        _ds.display(sImageUrl, "sImageUrl");
        _ds.display(iSex, "iSex");
        _ds.display(sJson, "sJson");
        _ds.display(sCountry, "sCountry");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeRoomMcEvent t = (NoticeRoomMcEvent) o;
        return JceUtil.equals(type, t.type)
                && JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(sName, t.sName)
                && JceUtil.equals(iIndex, t.iIndex)
                && JceUtil.equals(sStreamKey, t.sStreamKey)
                && JceUtil.equals(iLevel, t.iLevel)
                && JceUtil.equals(vPrivilegeList, t.vPrivilegeList)
                && JceUtil.equals(iReason, t.iReason)
                && JceUtil.equals(sImageUrl, t.sImageUrl)
                && JceUtil.equals(iSex, t.iSex)
                && JceUtil.equals(sJson, t.sJson)
                && JceUtil.equals(sCountry, t.sCountry);
    }

    @Override
    public int hashCode() {
        // All thirteen hashes are folded by Arrays.hashCode in the same order that equals checks
        // them.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(type), JceUtil.hashCode(lRoomId), JceUtil.hashCode(lUid), JceUtil.hashCode(sName), JceUtil.hashCode(iIndex), JceUtil.hashCode(sStreamKey), JceUtil.hashCode(iLevel), JceUtil.hashCode(vPrivilegeList), JceUtil.hashCode(iReason), JceUtil.hashCode(sImageUrl), JceUtil.hashCode(iSex), JceUtil.hashCode(sJson), JceUtil.hashCode(sCountry)});
    }
}
