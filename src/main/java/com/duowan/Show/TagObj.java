/*
 * Holds a string value, an int iSelect and a long lTagId, moved through Jce at tags 0 to 2. equals
 * and hashCode compare all three fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct TagObj: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class TagObj extends JceStruct implements Cloneable {

    /**
     * This struct has no nested UserId, so readFrom needs no cached template.
     */
    public String value = "";
    public int iSelect = 0;
    public long lTagId = 0;

    public TagObj() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Only value can be null, and then tag 0 is left out. iSelect and lTagId are always
        // written.
        if (value != null) {
            _os.write(value, 0);
        }
        _os.write(iSelect, 1);
        _os.write(lTagId, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // value is replaced by the stream's result. The two primitives keep their current values
        // if their tags are missing.
        value = _is.readString(0, false);
        iSelect = _is.read(iSelect, 1, false);
        lTagId = _is.read(lTagId, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(value, "value");
        _ds.display(iSelect, "iSelect");
        _ds.display(lTagId, "lTagId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TagObj t = (TagObj) o;
        return JceUtil.equals(value, t.value)
                && JceUtil.equals(iSelect, t.iSelect)
                && JceUtil.equals(lTagId, t.lTagId);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(value), JceUtil.hashCode(iSelect), JceUtil.hashCode(lTagId)});
    }
}
