/*
 * Carries seven values through Jce tags 0 to 6: three longs, two strings, an int and a list of
 * UserActivityPrivilege, written and read back in tag order. readFrom relies on a static
 * one-element list, created on its first call and shared by all instances, to tell the stream
 * which element type to build for tag 6. display lists all seven fields by name.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.util.ArrayList;

public class NoticeCrossRequest extends JceStruct implements Cloneable {
    public long lCrossRoomId = 0;
    public long lRoomId = 0;
    public long lUid = 0;
    public String sName = "";
    public String sImageUrl = "";
    public int iTimeOut = 0;
    public ArrayList<UserActivityPrivilege> vPrivilegeList = null;

    public NoticeCrossRequest() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lCrossRoomId, 0);
        _os.write(lRoomId, 1);
        _os.write(lUid, 2);
        // The strings at tags 3 and 4 and the list at tag 6 are omitted when null, while the
        // numbers are written every time.
        if (sName != null) {
            _os.write(sName, 3);
        }
        if (sImageUrl != null) {
            _os.write(sImageUrl, 4);
        }
        _os.write(iTimeOut, 5);
        if (vPrivilegeList != null) {
            _os.write(vPrivilegeList, 6);
        }
    }

    /**
     * The single UserActivityPrivilege inside is a sample that types the elements of tag 6.
     */
    static ArrayList<UserActivityPrivilege> cache_vPrivilegeList;

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.lCrossRoomId = _is.read(lCrossRoomId, 0, false);
        this.lRoomId = _is.read(lRoomId, 1, false);
        this.lUid = _is.read(lUid, 2, false);
        this.sName = _is.readString(3, false);
        this.sImageUrl = _is.readString(4, false);
        this.iTimeOut = _is.read(iTimeOut, 5, false);
        if (cache_vPrivilegeList == null) {
            cache_vPrivilegeList = new ArrayList<UserActivityPrivilege>();
            cache_vPrivilegeList.add(new UserActivityPrivilege());
        }
        // The cast is unchecked because the stream's result is typed only through the prototype
        // list.
        this.vPrivilegeList = (ArrayList<UserActivityPrivilege>) _is.read(cache_vPrivilegeList, 6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lCrossRoomId, "lCrossRoomId");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lUid, "lUid");
        _ds.display(sName, "sName");
        _ds.display(sImageUrl, "sImageUrl");
        _ds.display(iTimeOut, "iTimeOut");
        _ds.display(vPrivilegeList, "vPrivilegeList");
    }
}
