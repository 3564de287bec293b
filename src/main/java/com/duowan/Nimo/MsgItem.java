/*
 * Tagged record of an int at tag 0, a byte array at tag 1 and two longs at tags 2 and 3. The byte
 * array is the only field that can be omitted from the encoding.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class MsgItem extends JceStruct implements Cloneable {
    public int iDataType = 0;
    public byte[] vData = null;
    public long lTime = 0;
    public long lSrcMsgId = 0;

    public MsgItem() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iDataType, 0);
        // A null array is skipped, while the two longs after it are still written.
        if (vData != null) {
            _os.write(vData, 1);
        }
        _os.write(lTime, 2);
        _os.write(lSrcMsgId, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Reads follow writeTo's tag order, and every tag is optional because of the false flag.
        this.iDataType = _is.read(iDataType, 0, false);
        this.vData = _is.read(vData, 1, false);
        this.lTime = _is.read(lTime, 2, false);
        this.lSrcMsgId = _is.read(lSrcMsgId, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iDataType, "iDataType");
        _ds.display(vData, "vData");
        _ds.display(lTime, "lTime");
        _ds.display(lSrcMsgId, "lSrcMsgId");
    }
}
