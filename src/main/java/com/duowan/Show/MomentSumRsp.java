/*
 * Two-int reply encoded as Jce tags 0 and 1. Both values are always written, and readFrom keeps a
 * field's current value when its tag is missing.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response MomentSumRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class MomentSumRsp extends JceStruct implements Cloneable {

    /**
     * Written unconditionally at tag 0, so a default response sends iRet as 0.
     */
    public int iRet = 0;
    public int iIsBlackThisMen = 0;

    public MomentSumRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRet, 0);
        _os.write(iIsBlackThisMen, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        iRet = _is.read(iRet, 0, false);
        iIsBlackThisMen = _is.read(iIsBlackThisMen, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRet, "iRet");
        _ds.display(iIsBlackThisMen, "iIsBlackThisMen");
    }

    /**
     * Matches only objects of exactly this class whose two ints are both equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomentSumRsp t = (MomentSumRsp) o;
        return JceUtil.equals(iRet, t.iRet)
                && JceUtil.equals(iIsBlackThisMen, t.iIsBlackThisMen);
    }

    /**
     * Arrays.hashCode folds the two per-field hashes: with hashes a and b the result is 31·(31 +
     * a) + b.
     */
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iRet), JceUtil.hashCode(iIsBlackThisMen)});
    }
}
