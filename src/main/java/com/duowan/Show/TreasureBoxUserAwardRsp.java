/*
 * A four-field Jce response: three ints and a title string under tags 0 to 3, with no nested
 * structs and so no template caches.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response TreasureBoxUserAwardRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class TreasureBoxUserAwardRsp extends JceStruct implements Cloneable {

    public int iNum = 0;
    public int iAwardNum = 0;
    public String sTitle = "";
    public int iActiveTime = 0;

    public TreasureBoxUserAwardRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iNum, 0);
        _os.write(iAwardNum, 1);
        // Only sTitle can be omitted; the int tags are written even when zero.
        if (sTitle != null) {
            _os.write(sTitle, 2);
        }
        _os.write(iActiveTime, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // iNum's current value is its fallback if tag 0 is absent, and the other ints follow the
        // same rule.
        iNum = _is.read(iNum, 0, false);
        iAwardNum = _is.read(iAwardNum, 1, false);
        // readString gives null when tag 2 is missing, so sTitle may be null after decoding a
        // sparse stream.
        sTitle = _is.readString(2, false);
        iActiveTime = _is.read(iActiveTime, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iNum, "iNum");
        _ds.display(iAwardNum, "iAwardNum");
        _ds.display(sTitle, "sTitle");
        _ds.display(iActiveTime, "iActiveTime");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TreasureBoxUserAwardRsp t = (TreasureBoxUserAwardRsp) o;
        return JceUtil.equals(iNum, t.iNum)
                && JceUtil.equals(iAwardNum, t.iAwardNum)
                && JceUtil.equals(sTitle, t.sTitle)
                && JceUtil.equals(iActiveTime, t.iActiveTime);
    }

    @Override
    public int hashCode() {
        // The four field hashes are combined in tag order by Arrays.hashCode, in step with equals
        // over the same fields.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iNum), JceUtil.hashCode(iAwardNum), JceUtil.hashCode(sTitle), JceUtil.hashCode(iActiveTime)});
    }
}
