/*
 * Encodes a long lGoodsId and an int iUse as JCE tags 0 and 1, which readFrom reads back and
 * display prints.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class ConsumeToolGoodsReq extends JceStruct implements Cloneable {
    public long lGoodsId = 0;
    public int iUse = 0;

    public ConsumeToolGoodsReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lGoodsId, 0);
        _os.write(iUse, 1);
    }

    /**
     * Absent tags fall back to the current values, which are 0 on a new instance; both methods
     * must keep the same tag numbers.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.lGoodsId = _is.read(lGoodsId, 0, false);
        this.iUse = _is.read(iUse, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lGoodsId, "lGoodsId");
        _ds.display(iUse, "iUse");
    }
}
