/*
 * Carries a user reference, a long id and two int values through the Jce tagged format under tags
 * 0 to 3. writeTo and readFrom share that numbering. Only tId can be missing from the output,
 * because the other three fields are primitives and are always written.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request UserSysSexReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserSysSexReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lUdbUserId = 0;
    public int iSex = 0;
    public int iSexSecrecy = 0;

    public UserSysSexReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lUdbUserId, 1);
        _os.write(iSex, 2);
        _os.write(iSexSecrecy, 3);
    }

    /**
     * Shared by all instances and built on the first readFrom; it gives the stream the struct type
     * expected under tag 0.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        // The current values are passed as defaults, so on a reused object a missing tag 2 leaves
        // iSex at its previous value, for example 1 stays 1.
        lUdbUserId = _is.read(lUdbUserId, 1, false);
        iSex = _is.read(iSex, 2, false);
        // Reading tag 3 after tag 2 mirrors the write order in writeTo.
        iSexSecrecy = _is.read(iSexSecrecy, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lUdbUserId, "lUdbUserId");
        _ds.display(iSex, "iSex");
        _ds.display(iSexSecrecy, "iSexSecrecy");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserSysSexReq t = (UserSysSexReq) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lUdbUserId, t.lUdbUserId)
                && JceUtil.equals(iSex, t.iSex)
                && JceUtil.equals(iSexSecrecy, t.iSexSecrecy);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode folds the four field hashes in tag order, each step multiplying by 31
        // and adding the next, starting from 1.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(lUdbUserId), JceUtil.hashCode(iSex), JceUtil.hashCode(iSexSecrecy)});
    }
}
