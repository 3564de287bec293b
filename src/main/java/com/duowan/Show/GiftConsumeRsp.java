/*
 * Response holding a single int, iPayRespCode, at tag 0. writeTo always writes it, and readFrom
 * keeps the current value (0 on a fresh object) when the tag is absent.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GiftConsumeRsp extends JceStruct implements Cloneable {
    public int iPayRespCode = 0;

    public GiftConsumeRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iPayRespCode, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iPayRespCode = _is.read(iPayRespCode, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iPayRespCode, "iPayRespCode");
    }
}
