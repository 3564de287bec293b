/*
 * Carries two strings and an int id as a Jce struct under tags 0 to 2. readFrom mirrors writeTo's
 * tag order, and equals and hashCode cover all three fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct MomentKeyword: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class MomentKeyword extends JceStruct implements Cloneable {

    public String sIcoUrl = "";
    public String sName = "";
    public int iId = 0;

    public MomentKeyword() {
    }

    /**
     * The strings are written only when non-null, but iId always goes out, so a default instance
     * writes all three tags, with the strings as empty values.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (sIcoUrl != null) {
            _os.write(sIcoUrl, 0);
        }
        if (sName != null) {
            _os.write(sName, 1);
        }
        _os.write(iId, 2);
    }

    /**
     * readString takes no fallback argument, unlike the int read at tag 2, which keeps iId's
     * current value when that tag is absent.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        sIcoUrl = _is.readString(0, false);
        sName = _is.readString(1, false);
        iId = _is.read(iId, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sIcoUrl, "sIcoUrl");
        _ds.display(sName, "sName");
        _ds.display(iId, "iId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomentKeyword t = (MomentKeyword) o;
        return JceUtil.equals(sIcoUrl, t.sIcoUrl)
                && JceUtil.equals(sName, t.sName)
                && JceUtil.equals(iId, t.iId);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sIcoUrl), JceUtil.hashCode(sName), JceUtil.hashCode(iId)});
    }
}
