/*
 * Wraps a single int, level, at tag 0 of a Jce response, with write, read, display, equals and
 * hashCode all over that one field.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response UserLevelDataRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserLevelDataRsp extends JceStruct implements Cloneable {

    /**
     * This field is named level, while display's parameter is _level; the two are different
     * variables.
     */
    public int level = 0;

    public UserLevelDataRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(level, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is read as optional, with the current level as the fallback.
        level = _is.read(level, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(level, "level");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserLevelDataRsp t = (UserLevelDataRsp) o;
        return JceUtil.equals(level, t.level);
    }

    @Override
    public int hashCode() {
        // For one field the hash is 31 + h, where h is JceUtil.hashCode(level).
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(level)});
    }
}
