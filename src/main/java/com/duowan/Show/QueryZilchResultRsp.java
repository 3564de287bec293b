package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response QueryZilchResultRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryZilchResultRsp extends JceStruct implements Cloneable {

    public int iMax = 0;

    public QueryZilchResultRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iMax, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        iMax = _is.read(iMax, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iMax, "iMax");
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
        return JceUtil.equals(iMax, t.iMax);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iMax)});
    }
}
