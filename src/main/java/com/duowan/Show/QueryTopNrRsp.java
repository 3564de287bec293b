/*
 * Encodes a response of an error code and a list of NrDataObj as Jce tags 0 and 1. readFrom uses a
 * static one-element list as the type sample for the list items. QueryWeeklyNrRsp decodes the same
 * item type through its own separate template.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response QueryTopNrRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryTopNrRsp extends JceStruct implements Cloneable {

    public int iErrCode = 0;
    /**
     * Null by default, in which case writeTo leaves tag 1 out.
     */
    public ArrayList<NrDataObj> vAnchorDailyData = null;

    public QueryTopNrRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iErrCode, 0);
        if (vAnchorDailyData != null) {
            _os.write(vAnchorDailyData, 1);
        }
    }

    /**
     * Shared across instances and built once. Its single NrDataObj serves as the type sample when
     * the stream decodes list items.
     */
    static ArrayList<NrDataObj> cache_vAnchorDailyData;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        iErrCode = _is.read(iErrCode, 0, false);
        if (cache_vAnchorDailyData == null) {
            cache_vAnchorDailyData = new ArrayList<NrDataObj>();
            cache_vAnchorDailyData.add(new NrDataObj());
        }
        // The stream's result is typed as Object, so this cast is unchecked, which is what the
        // annotation on the method covers.
        vAnchorDailyData = (ArrayList<NrDataObj>) _is.read(cache_vAnchorDailyData, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iErrCode, "iErrCode");
        _ds.display(vAnchorDailyData, "vAnchorDailyData");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryTopNrRsp t = (QueryTopNrRsp) o;
        // Compares the code and then the list through JceUtil. Whether two lists match depends on
        // how NrDataObj defines equals.
        return JceUtil.equals(iErrCode, t.iErrCode)
                && JceUtil.equals(vAnchorDailyData, t.vAnchorDailyData);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iErrCode), JceUtil.hashCode(vAnchorDailyData)});
    }
}
