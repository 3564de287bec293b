/*
 * Response holding an int status, a result string, an int type and an int amount as JCE tags 0 to
 * 3, serialized and parsed tag for tag.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class BetZilchRsp extends JceStruct implements Cloneable {
    public int iStatus = 0;
    public String sResult = "";
    public int iType = 0;
    public int iDeductAmount = 0;

    public BetZilchRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iStatus, 0);
        // sResult alone may be skipped, when it is null. The three ints always go out.
        if (sResult != null) {
            _os.write(sResult, 1);
        }
        _os.write(iType, 2);
        _os.write(iDeductAmount, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iStatus = _is.read(iStatus, 0, false);
        // Unlike the int reads, readString is given no default, so sResult does not fall back to
        // its empty initializer.
        this.sResult = _is.readString(1, false);
        this.iType = _is.read(iType, 2, false);
        this.iDeductAmount = _is.read(iDeductAmount, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iStatus, "iStatus");
        _ds.display(sResult, "sResult");
        _ds.display(iType, "iType");
        _ds.display(iDeductAmount, "iDeductAmount");
    }
}
