/*
 * Holds an iMax count plus two lists, ZilchPlayer entries at tag 1 and ZilchPlayerHistory entries
 * at tag 2, encoded as a Jce struct. writeTo always emits iMax and emits each list only when it is
 * non-null; readFrom reads the three tags in that same order. Two static caches, each seeded once
 * with one empty element, are shared by every instance and tell the stream which element type each
 * list holds.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response QueryZilchResultRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryZilchResultRsp extends JceStruct implements Cloneable {

    public int iMax = 0;
    public ArrayList<ZilchPlayer> vZilchWinnerList = null;
    public ArrayList<ZilchPlayerHistory> vZilchPlayerHistoryList = null;

    public QueryZilchResultRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iMax, 0);
        // A null list drops its tag entirely, while a non-null list is written even when it is
        // empty.
        if (vZilchWinnerList != null) {
            _os.write(vZilchWinnerList, 1);
        }
        if (vZilchPlayerHistoryList != null) {
            _os.write(vZilchPlayerHistoryList, 2);
        }
    }

    static ArrayList<ZilchPlayer> cache_vZilchWinnerList;
    static ArrayList<ZilchPlayerHistory> cache_vZilchPlayerHistoryList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // iMax falls back to its current value when tag 0 is missing.
        iMax = _is.read(iMax, 0, false);
        // Each cache is checked on its own. The first decode builds both templates, and later
        // decodes go straight to reading.
        if (cache_vZilchWinnerList == null) {
            cache_vZilchWinnerList = new ArrayList<ZilchPlayer>();
            cache_vZilchWinnerList.add(new ZilchPlayer());
        }
        vZilchWinnerList = (ArrayList<ZilchPlayer>) _is.read(cache_vZilchWinnerList, 1, false);
        if (cache_vZilchPlayerHistoryList == null) {
            cache_vZilchPlayerHistoryList = new ArrayList<ZilchPlayerHistory>();
            cache_vZilchPlayerHistoryList.add(new ZilchPlayerHistory());
        }
        vZilchPlayerHistoryList = (ArrayList<ZilchPlayerHistory>) _is.read(cache_vZilchPlayerHistoryList, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iMax, "iMax");
        _ds.display(vZilchWinnerList, "vZilchWinnerList");
        _ds.display(vZilchPlayerHistoryList, "vZilchPlayerHistoryList");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryZilchResultRsp t = (QueryZilchResultRsp) o;
        // All three fields must match, the two lists included. The && chain stops at the first
        // mismatch.
        return JceUtil.equals(iMax, t.iMax)
                && JceUtil.equals(vZilchWinnerList, t.vZilchWinnerList)
                && JceUtil.equals(vZilchPlayerHistoryList, t.vZilchPlayerHistoryList);
    }

    @Override
    public int hashCode() {
        // Hashes iMax and both lists in tag order, the same fields that equals uses.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iMax), JceUtil.hashCode(vZilchWinnerList), JceUtil.hashCode(vZilchPlayerHistoryList)});
    }
}
