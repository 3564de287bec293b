/*
 * Returns a status int under tag 0 and a list of LiveRoomBonusCartoon entries under tag 1 as a Jce
 * response. writeTo always writes the status and skips a null list, readFrom decodes both as
 * optional, and display prints them. equals and hashCode compare and hash the status and the list
 * in that order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response QueryLiveRoomBonusCartoonRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryLiveRoomBonusCartoonRsp extends JceStruct implements Cloneable {

    public int iStatus = 0;
    public ArrayList<LiveRoomBonusCartoon> vLiveRoomBonusCartoonList = null;

    public QueryLiveRoomBonusCartoonRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iStatus, 0);
        if (vLiveRoomBonusCartoonList != null) {
            _os.write(vLiveRoomBonusCartoonList, 1);
        }
    }

    /**
     * Static one-element template list, shared by all instances and created on the first readFrom.
     * Its single LiveRoomBonusCartoon only tells the stream the element type of tag 1.
     */
    static ArrayList<LiveRoomBonusCartoon> cache_vLiveRoomBonusCartoonList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // The status is read first, with its current value as fallback, in the same tag order
        // writeTo uses.
        iStatus = _is.read(iStatus, 0, false);
        if (cache_vLiveRoomBonusCartoonList == null) {
            cache_vLiveRoomBonusCartoonList = new ArrayList<LiveRoomBonusCartoon>();
            cache_vLiveRoomBonusCartoonList.add(new LiveRoomBonusCartoon());
        }
        vLiveRoomBonusCartoonList = (ArrayList<LiveRoomBonusCartoon>) _is.read(cache_vLiveRoomBonusCartoonList, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iStatus, "iStatus");
        _ds.display(vLiveRoomBonusCartoonList, "vLiveRoomBonusCartoonList");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryLiveRoomBonusCartoonRsp t = (QueryLiveRoomBonusCartoonRsp) o;
        return JceUtil.equals(iStatus, t.iStatus)
                && JceUtil.equals(vLiveRoomBonusCartoonList, t.vLiveRoomBonusCartoonList);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iStatus), JceUtil.hashCode(vLiveRoomBonusCartoonList)});
    }
}
