/*
 * Holds two paging ints, a RoomListUserInfo list and two counters, serialized through JCE as tags
 * 0 to 4 in field order. Getters expose four of the five fields, and readFrom decodes the list
 * through a shared one-element template.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class GetRoomAudienceListRsp extends JceStruct implements Cloneable {
    /**
     * Built on the first readFrom and shared by every instance; its single RoomListUserInfo tells
     * the stream the element type for tag 2.
     */
    static ArrayList<RoomListUserInfo> cache_vUserList;

    public int iPageSize = 0;
    public int iMaxPage = 0;
    public ArrayList<RoomListUserInfo> vUserList = null;
    public long lGuestNum = 0;
    public int iVipUserNum = 0;

    public GetRoomAudienceListRsp() {
    }

    public int getIPageSize() {
        return iPageSize;
    }

    public int getIMaxPage() {
        return iMaxPage;
    }

    /**
     * Returns the list reference itself, so a caller that modifies it changes this response's
     * state.
     */
    public ArrayList<RoomListUserInfo> getVUserList() {
        return vUserList;
    }

    public long getLGuestNum() {
        return lGuestNum;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iPageSize, 0);
        _os.write(iMaxPage, 1);
        // Only the list can be absent from the output; the other four tags are always written.
        if (vUserList != null) {
            _os.write(vUserList, 2);
        }
        _os.write(lGuestNum, 3);
        _os.write(iVipUserNum, 4);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.iPageSize = _is.read(iPageSize, 0, false);
        this.iMaxPage = _is.read(iMaxPage, 1, false);
        if (cache_vUserList == null) {
            cache_vUserList = new ArrayList<RoomListUserInfo>();
            cache_vUserList.add(new RoomListUserInfo());
        }
        this.vUserList = (ArrayList<RoomListUserInfo>) _is.read(cache_vUserList, 2, false);
        this.lGuestNum = _is.read(lGuestNum, 3, false);
        this.iVipUserNum = _is.read(iVipUserNum, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iPageSize, "iPageSize");
        _ds.display(iMaxPage, "iMaxPage");
        _ds.display(vUserList, "vUserList");
        _ds.display(lGuestNum, "lGuestNum");
        _ds.display(iVipUserNum, "iVipUserNum");
    }
}
