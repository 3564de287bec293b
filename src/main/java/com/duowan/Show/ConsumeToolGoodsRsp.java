/*
 * Holds one int, iRspCode, written to and read from JCE tag 0 and printed by display.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class ConsumeToolGoodsRsp extends JceStruct implements Cloneable {
    public int iRspCode = 0;

    public ConsumeToolGoodsRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRspCode, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // If tag 0 is missing, the current value is returned, so a new instance stays at 0.
        this.iRspCode = _is.read(iRspCode, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRspCode, "iRspCode");
    }
}
