/*
 * Wraps one int that is written and read as JCE tag 0, printed, and compared and hashed by value.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response ReportUserLocationRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class ReportUserLocationRsp extends JceStruct implements Cloneable {

    public int code = 0;

    public ReportUserLocationRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The int is always written, so tag 0 is present even when code is 0.
        _os.write(code, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // If tag 0 is absent, code keeps the value it had before the read.
        code = _is.read(code, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(code, "code");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReportUserLocationRsp t = (ReportUserLocationRsp) o;
        return JceUtil.equals(code, t.code);
    }

    @Override
    public int hashCode() {
        // With one field hash h this returns 31 + h, so equal code values give equal hashes.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(code)});
    }
}
