/*
 * Carries one long at Jce tag 0, always written and read back as not required. equals and hashCode
 * depend on it alone.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeMcReqTimeout: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeMcReqTimeout extends JceStruct implements Cloneable {

    public long lUidAnswer = 0;

    public NoticeMcReqTimeout() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A primitive field, so it is written on every call, zero included.
        _os.write(lUidAnswer, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Uses the same tag as writeTo, and the current value is passed in so that the long read
        // overload is used.
        lUidAnswer = _is.read(lUidAnswer, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lUidAnswer, "lUidAnswer");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeMcReqTimeout t = (NoticeMcReqTimeout) o;
        return JceUtil.equals(lUidAnswer, t.lUidAnswer);
    }

    @Override
    public int hashCode() {
        // Equals 31 plus JceUtil's hash of lUidAnswer, since Arrays.hashCode starts at 1.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lUidAnswer)});
    }
}
