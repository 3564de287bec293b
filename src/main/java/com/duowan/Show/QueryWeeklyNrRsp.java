/*
 * Encodes a response of an error code, a list of NrDataObj and two more int fields as Jce tags 0
 * to 3. The list sits between the error code at tag 0 and the ints at tags 2 and 3. readFrom must
 * decode it in that position to keep the tag walk ascending. It uses a static one-element list as
 * the item type sample.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response QueryWeeklyNrRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryWeeklyNrRsp extends JceStruct implements Cloneable {

    public int iErrCode = 0;
    /**
     * Optional. A null list is skipped in writeTo, leaving a gap at tag 1 while tags 2 and 3 are
     * still written.
     */
    public ArrayList<NrDataObj> vData = null;
    public int iAwardType = 0;
    public int iTotalAward = 0;

    public QueryWeeklyNrRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iErrCode, 0);
        if (vData != null) {
            _os.write(vData, 1);
        }
        _os.write(iAwardType, 2);
        _os.write(iTotalAward, 3);
    }

    /**
     * Prototype list shared by every instance and filled once, on the first readFrom.
     */
    static ArrayList<NrDataObj> cache_vData;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        iErrCode = _is.read(iErrCode, 0, false);
        if (cache_vData == null) {
            cache_vData = new ArrayList<NrDataObj>();
            cache_vData.add(new NrDataObj());
        }
        vData = (ArrayList<NrDataObj>) _is.read(cache_vData, 1, false);
        // Reads after the list continue at tag 2, and a missing tag keeps the field's current
        // value.
        iAwardType = _is.read(iAwardType, 2, false);
        iTotalAward = _is.read(iTotalAward, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iErrCode, "iErrCode");
        _ds.display(vData, "vData");
        _ds.display(iAwardType, "iAwardType");
        _ds.display(iTotalAward, "iTotalAward");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryWeeklyNrRsp t = (QueryWeeklyNrRsp) o;
        // Equal only when all four fields match, with the list compared as a whole through
        // JceUtil.
        return JceUtil.equals(iErrCode, t.iErrCode)
                && JceUtil.equals(vData, t.vData)
                && JceUtil.equals(iAwardType, t.iAwardType)
                && JceUtil.equals(iTotalAward, t.iTotalAward);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iErrCode), JceUtil.hashCode(vData), JceUtil.hashCode(iAwardType), JceUtil.hashCode(iTotalAward)});
    }
}
