/*
 * A three-field Jce request, written and read in this order: an int at tag 0, a user id struct at
 * tag 1 and a long at tag 2.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request UserContentLanReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserContentLanReq extends JceStruct implements Cloneable {

    public int iLcid = 0;
    public UserId tId = null;
    public long lUdbUserId = 0;

    public UserContentLanReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iLcid, 0);
        // Only the struct can be skipped; when tId is null the stream goes straight from tag 0 to
        // tag 2.
        if (tId != null) {
            _os.write(tId, 1);
        }
        _os.write(lUdbUserId, 2);
    }

    /**
     * Class-wide template used by readFrom to decode tag 1, built lazily on the first read.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        iLcid = _is.read(iLcid, 0, false);
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 1, false);
        // As with the int at tag 0, the current value is the fallback for a missing tag.
        lUdbUserId = _is.read(lUdbUserId, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iLcid, "iLcid");
        _ds.display(tId, "tId");
        _ds.display(lUdbUserId, "lUdbUserId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserContentLanReq t = (UserContentLanReq) o;
        return JceUtil.equals(iLcid, t.iLcid)
                && JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lUdbUserId, t.lUdbUserId);
    }

    @Override
    public int hashCode() {
        // Folds the three field hashes as 31*(31*(31+h0)+h1)+h2; for example h0=1, h1=0 and h2=0
        // give 32*31*31 = 30752.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iLcid), JceUtil.hashCode(tId), JceUtil.hashCode(lUdbUserId)});
    }
}
