/*
 * Returns an int result at tag 0 and an int count at tag 1. Both are always written and read back
 * as optional.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class FavorMomentRsp extends JceStruct implements Cloneable {
    public int iRet = 0;
    public int iCount = 0;

    public FavorMomentRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRet, 0);
        _os.write(iCount, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Missing tags leave these fields at their current values.
        this.iRet = _is.read(iRet, 0, false);
        this.iCount = _is.read(iCount, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRet, "iRet");
        _ds.display(iCount, "iCount");
    }
}
