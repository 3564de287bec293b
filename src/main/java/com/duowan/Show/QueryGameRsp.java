/*
 * Returns a status int under tag 0 and a game code string under tag 1 as a Jce response. The
 * status is always written and the code only when non-null, and equals and hashCode follow both
 * fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response QueryGameRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryGameRsp extends JceStruct implements Cloneable {

    public int iStatus = 0;
    public String sGameCode = "";

    public QueryGameRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iStatus, 0);
        if (sGameCode != null) {
            _os.write(sGameCode, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        iStatus = _is.read(iStatus, 0, false);
        // The status falls back to its current value when tag 0 is missing, while the code takes
        // whatever readString yields for tag 1.
        sGameCode = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iStatus, "iStatus");
        _ds.display(sGameCode, "sGameCode");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryGameRsp t = (QueryGameRsp) o;
        return JceUtil.equals(iStatus, t.iStatus)
                && JceUtil.equals(sGameCode, t.sGameCode);
    }

    /**
     * Combines both field hashes in tag order, matching the fields that equals compares.
     */
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iStatus), JceUtil.hashCode(sGameCode)});
    }
}
