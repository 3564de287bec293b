/*
 * Encodes a response of a status code and an optional LiveRoomBonusPrize as Jce tags 0 and 1.
 * readFrom decodes in the same order that writeTo encodes, and equals, hashCode and display
 * compare and print both fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response QueryLiveRoomBonusUserStatusRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryLiveRoomBonusUserStatusRsp extends JceStruct implements Cloneable {

    public int iStatus = 0;
    /**
     * Stays null unless set or decoded, and writeTo leaves tag 1 out while it is null.
     */
    public LiveRoomBonusPrize tLiveRoomBonusPrize = null;

    public QueryLiveRoomBonusUserStatusRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iStatus, 0);
        if (tLiveRoomBonusPrize != null) {
            _os.write(tLiveRoomBonusPrize, 1);
        }
    }

    /**
     * Shared template, built once on the first read, that tells the stream which struct type tag 1
     * holds. readFrom assigns whatever the stream returns for that tag.
     */
    static LiveRoomBonusPrize cache_tLiveRoomBonusPrize;

    @Override
    public void readFrom(JceInputStream _is) {
        // Kept in the same ascending tag order as writeTo: the status at tag 0 comes before the
        // prize at tag 1.
        iStatus = _is.read(iStatus, 0, false);
        if (cache_tLiveRoomBonusPrize == null) {
            cache_tLiveRoomBonusPrize = new LiveRoomBonusPrize();
        }
        tLiveRoomBonusPrize = (LiveRoomBonusPrize) _is.read(cache_tLiveRoomBonusPrize, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iStatus, "iStatus");
        _ds.display(tLiveRoomBonusPrize, "tLiveRoomBonusPrize");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryLiveRoomBonusUserStatusRsp t = (QueryLiveRoomBonusUserStatusRsp) o;
        return JceUtil.equals(iStatus, t.iStatus)
                && JceUtil.equals(tLiveRoomBonusPrize, t.tLiveRoomBonusPrize);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iStatus), JceUtil.hashCode(tLiveRoomBonusPrize)});
    }
}
