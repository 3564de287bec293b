/*
 * Returns a long lUid, two ints, a nested MomentInfo and a String sExtra as JCE tags 0 to 4.
 * writeTo always writes the three primitives and skips null references. readFrom reads the same
 * tags, decoding tag 3 with the shared cache_tMomentInfo template, and display prints all five
 * fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class ContentRsp extends JceStruct implements Cloneable {
    /**
     * Type template for tag 3, created on the first readFrom and shared by all instances.
     */
    static MomentInfo cache_tMomentInfo;

    public long lUid = 0;
    public int mStatCount = 0;
    public int iType = 0;
    public MomentInfo tMomentInfo = null;
    public String sExtra = "";

    public ContentRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lUid, 0);
        _os.write(mStatCount, 1);
        _os.write(iType, 2);
        // A null tMomentInfo or sExtra omits tag 3 or tag 4 entirely.
        if (tMomentInfo != null) {
            _os.write(tMomentInfo, 3);
        }
        if (sExtra != null) {
            _os.write(sExtra, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lUid = _is.read(lUid, 0, false);
        this.mStatCount = _is.read(mStatCount, 1, false);
        this.iType = _is.read(iType, 2, false);
        if (cache_tMomentInfo == null) {
            cache_tMomentInfo = new MomentInfo();
        }
        this.tMomentInfo = (MomentInfo) _is.read(cache_tMomentInfo, 3, false);
        this.sExtra = _is.readString(4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lUid, "lUid");
        _ds.display(mStatCount, "mStatCount");
        _ds.display(iType, "iType");
        _ds.display(tMomentInfo, "tMomentInfo");
        _ds.display(sExtra, "sExtra");
    }
}
