/*
 * Carries four numeric values that are written to and read from a JCE stream by tag, printed
 * through JceDisplayer, and compared by value. writeTo and readFrom must use the same tag for each
 * field. equals and hashCode both cover all four fields, so two instances decoded from the same
 * bytes compare equal and hash alike.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response RecvPkRewardRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class RecvPkRewardRsp extends JceStruct implements Cloneable {

    public int iRewardRate = 0;
    public long lRewardCoins = 0;
    public int iRet = 0;
    public int iRewardType = 0;

    public RecvPkRewardRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Every field is primitive, so all four tags are always written, even when a value is
        // still 0.
        _os.write(iRewardRate, 0);
        _os.write(lRewardCoins, 1);
        _os.write(iRet, 2);
        _os.write(iRewardType, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // With required set to false, each read passes the field's current value as the fallback
        // for an absent tag, so a fresh instance keeps 0 for any missing tag.
        iRewardRate = _is.read(iRewardRate, 0, false);
        lRewardCoins = _is.read(lRewardCoins, 1, false);
        iRet = _is.read(iRet, 2, false);
        iRewardType = _is.read(iRewardType, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRewardRate, "iRewardRate");
        _ds.display(lRewardCoins, "lRewardCoins");
        _ds.display(iRet, "iRet");
        _ds.display(iRewardType, "iRewardType");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means an instance of a subclass is never equal to
        // this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RecvPkRewardRsp t = (RecvPkRewardRsp) o;
        return JceUtil.equals(iRewardRate, t.iRewardRate)
                && JceUtil.equals(lRewardCoins, t.lRewardCoins)
                && JceUtil.equals(iRet, t.iRet)
                && JceUtil.equals(iRewardType, t.iRewardType);
    }

    @Override
    public int hashCode() {
        // Folds the four field hashes by the Arrays.hashCode rule: start at 1, then multiply by 31
        // before adding each hash.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iRewardRate), JceUtil.hashCode(lRewardCoins), JceUtil.hashCode(iRet), JceUtil.hashCode(iRewardType)});
    }
}
