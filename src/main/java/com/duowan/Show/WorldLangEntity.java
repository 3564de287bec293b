/*
 * Holds one language entry of three values and moves it to and from the Jce wire format. writeTo
 * and readFrom use the same tags, so an entity read back from what writeTo wrote has the same
 * fields. equals and hashCode compare those same three fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct WorldLangEntity: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class WorldLangEntity extends JceStruct implements Cloneable {

    public int lcid = 0;
    public String value = "";
    public String code = "";

    public WorldLangEntity() {
    }

    public int getLcid() {
        return lcid;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lcid, 0);
        // A null string is left out of the stream, so a reader finds its tag absent.
        if (value != null) {
            _os.write(value, 1);
        }
        if (code != null) {
            _os.write(code, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Every field is read as optional, and the current lcid is passed as the value to keep
        // when tag 0 is missing.
        lcid = _is.read(lcid, 0, false);
        value = _is.readString(1, false);
        code = _is.readString(2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lcid, "lcid");
        _ds.display(value, "value");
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
        WorldLangEntity t = (WorldLangEntity) o;
        return JceUtil.equals(lcid, t.lcid)
                && JceUtil.equals(value, t.value)
                && JceUtil.equals(code, t.code);
    }

    @Override
    public int hashCode() {
        // Hashes the three per-field JceUtil hashes as one array, so objects that are equal under
        // equals get the same hash.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lcid), JceUtil.hashCode(value), JceUtil.hashCode(code)});
    }
}
