/*
 * Response with an int iRet under tag 0 and a nested MomentInfoMore under tag 1. iRet is always
 * written, while tMoment is written only if non-null. readFrom reads the code first and then
 * decodes the moment through a static template object built on first use.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetMomentByMidRsp extends JceStruct implements Cloneable {
    static MomentInfoMore cache_tMoment;

    public int iRet = 0;
    public MomentInfoMore tMoment = null;

    public GetMomentByMidRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRet, 0);
        if (tMoment != null) {
            _os.write(tMoment, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iRet = _is.read(iRet, 0, false);
        if (cache_tMoment == null) {
            cache_tMoment = new MomentInfoMore();
        }
        this.tMoment = (MomentInfoMore) _is.read(cache_tMoment, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRet, "iRet");
        _ds.display(tMoment, "tMoment");
    }
}
