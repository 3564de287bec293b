/*
 * Encodes a response holding one string at Jce tag 0. The class stores, prints and compares it as
 * opaque text and does no parsing of it.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response QueryRankingRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryRankingRsp extends JceStruct implements Cloneable {

    public String sRankJson = "";

    public QueryRankingRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null string is not written, so the stream then has no tag 0 at all, and a reader gets
        // whatever readString gives for a missing tag.
        if (sRankJson != null) {
            _os.write(sRankJson, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        sRankJson = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sRankJson, "sRankJson");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryRankingRsp t = (QueryRankingRsp) o;
        return JceUtil.equals(sRankJson, t.sRankJson);
    }

    @Override
    public int hashCode() {
        // Even a single field goes through Arrays.hashCode, giving 31 plus the string's JceUtil
        // hash.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sRankJson)});
    }
}
