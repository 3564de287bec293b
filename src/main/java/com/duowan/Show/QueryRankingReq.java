/*
 * Encodes a request of a room id, a currency type and a query type as three plain Jce numbers at
 * tags 0 to 2. Callers can fill it through the setters or through the public fields directly.
 * writeTo and readFrom handle the tags in the same order, and with no object fields the class
 * needs no static templates.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request QueryRankingReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryRankingReq extends JceStruct implements Cloneable {

    public long lRoomId = 0;
    public int iCurrencyType = 0;
    public int iQueryType = 0;

    public QueryRankingReq() {
    }

    /**
     * The setters only assign and check no range, so any value is sent as given.
     */
    public void setLRoomId(long lRoomId) {
        this.lRoomId = lRoomId;
    }

    public void setICurrencyType(int iCurrencyType) {
        this.iCurrencyType = iCurrencyType;
    }

    public void setIQueryType(int iQueryType) {
        this.iQueryType = iQueryType;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Every field is written, so even zero values occupy their tags.
        _os.write(lRoomId, 0);
        _os.write(iCurrencyType, 1);
        _os.write(iQueryType, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each read keeps the current value when its tag is absent; for a fresh object that value
        // is 0.
        lRoomId = _is.read(lRoomId, 0, false);
        iCurrencyType = _is.read(iCurrencyType, 1, false);
        iQueryType = _is.read(iQueryType, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(iCurrencyType, "iCurrencyType");
        _ds.display(iQueryType, "iQueryType");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryRankingReq t = (QueryRankingReq) o;
        return JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(iCurrencyType, t.iCurrencyType)
                && JceUtil.equals(iQueryType, t.iQueryType);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lRoomId), JceUtil.hashCode(iCurrencyType), JceUtil.hashCode(iQueryType)});
    }
}
