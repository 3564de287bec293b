/*
 * Carries two ints, iRspCode and iRemainCount, under JCE tags 0 and 1. They are written and read
 * in the same order and printed by display.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class ConsumeBaggageGoodsRsp extends JceStruct implements Cloneable {
    public int iRspCode = 0;
    public int iRemainCount = 0;

    public ConsumeBaggageGoodsRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRspCode, 0);
        _os.write(iRemainCount, 1);
    }

    /**
     * A missing tag keeps the field's current value, so on a fresh instance both read as 0.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.iRspCode = _is.read(iRspCode, 0, false);
        this.iRemainCount = _is.read(iRemainCount, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRspCode, "iRspCode");
        _ds.display(iRemainCount, "iRemainCount");
    }
}
