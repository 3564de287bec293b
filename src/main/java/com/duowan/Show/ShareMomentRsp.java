/*
 * Carries three values as a Jce reply: an int result at tag 0, a long moment id at tag 1 and an
 * int count at tag 2. All three are primitives, so every one is written even when 0.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response ShareMomentRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class ShareMomentRsp extends JceStruct implements Cloneable {

    public int iRet = 0;
    public long lMomId = 0;
    public int iCount = 0;

    public ShareMomentRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRet, 0);
        _os.write(lMomId, 1);
        _os.write(iCount, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Reads in the same tag order that writeTo uses. A missing tag leaves that field at its
        // current value.
        iRet = _is.read(iRet, 0, false);
        lMomId = _is.read(lMomId, 1, false);
        iCount = _is.read(iCount, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRet, "iRet");
        _ds.display(lMomId, "lMomId");
        _ds.display(iCount, "iCount");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ShareMomentRsp t = (ShareMomentRsp) o;
        return JceUtil.equals(iRet, t.iRet)
                && JceUtil.equals(lMomId, t.lMomId)
                && JceUtil.equals(iCount, t.iCount);
    }

    @Override
    public int hashCode() {
        // lMomId is a long, but JceUtil.hashCode reduces it to an int so it fits the int array
        // that Arrays.hashCode folds. For element hashes a, b and c the result is ((31 + a)·31 +
        // b)·31 + c.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iRet), JceUtil.hashCode(lMomId), JceUtil.hashCode(iCount)});
    }
}
