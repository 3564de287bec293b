/*
 * Holds a user id and a nickname. writeTo emits them at tags 0 and 1, and readFrom restores them
 * in the same order. equals and hashCode compare the same two fields, so a decoded copy matches
 * the object it came from.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request SetNickNameReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class SetNickNameReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public String sNickName = "";

    public SetNickNameReq() {
    }

    public SetNickNameReq(UserId tId, String sNickName) {
        this.tId = tId;
        this.sNickName = sNickName;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null field writes no tag at all, so a reader sees that field as absent rather than
        // empty.
        if (tId != null) {
            _os.write(tId, 0);
        }
        if (sNickName != null) {
            _os.write(sNickName, 1);
        }
    }

    /**
     * Static, created on the first read and then shared by every instance. It is only the template
     * that tells the stream which struct type to decode at tag 0.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        sNickName = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(sNickName, "sNickName");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SetNickNameReq t = (SetNickNameReq) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(sNickName, t.sNickName);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(sNickName)});
    }
}
