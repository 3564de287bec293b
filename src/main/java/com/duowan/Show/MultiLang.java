/*
 * Pairs an int lcid with a string value as a Jce struct at tags 0 and 1. writeTo always writes
 * lcid and skips a null value, readFrom reads both back, and equals and hashCode use both fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct MultiLang: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class MultiLang extends JceStruct implements Cloneable {

    public int lcid = 0;
    public String value = "";

    public MultiLang() {
    }

    /**
     * Stores both arguments as given, with no null check on value; a null value means tag 1 is
     * left out when the struct is written.
     */
    public MultiLang(int lcid, String value) {
        this.lcid = lcid;
        this.value = value;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lcid, 0);
        // For example, MultiLang(0, null) encodes only tag 0, while MultiLang(0, "") encodes both
        // tags.
        if (value != null) {
            _os.write(value, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        lcid = _is.read(lcid, 0, false);
        value = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lcid, "lcid");
        _ds.display(value, "value");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MultiLang t = (MultiLang) o;
        return JceUtil.equals(lcid, t.lcid)
                && JceUtil.equals(value, t.value);
    }

    @Override
    public int hashCode() {
        // With per-field hashes a and b the result is 31·(31 + a) + b.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lcid), JceUtil.hashCode(value)});
    }
}
